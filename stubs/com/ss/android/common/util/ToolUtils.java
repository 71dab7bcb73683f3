// Stand-in for the analytics SDK's ToolUtils (maker's SDK, not fetched): whether this is the push message
// process (":push").
package com.ss.android.common.util;

import android.content.Context;

public class ToolUtils {
    public static boolean isMessageProcess(Context context) {
        String name = ProcessUtils.getCurProcessName(context);
        return name != null && name.endsWith(":push");
    }
}
