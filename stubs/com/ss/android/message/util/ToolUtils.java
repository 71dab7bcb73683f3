// Stand-in for the push SDK's message ToolUtils (maker's SDK, not fetched): process name lookup.
package com.ss.android.message.util;

import android.content.Context;

import com.ss.android.common.util.ProcessUtils;

public class ToolUtils {
    public static String getCurProcessName(Context context) {
        return ProcessUtils.getCurProcessName(context);
    }
}
