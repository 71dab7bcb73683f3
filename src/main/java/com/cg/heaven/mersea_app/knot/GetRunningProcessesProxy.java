/*
 * Answers the current process name by delegating to ToolUtils.getCurProcessName with the given
 * context.
 */
package com.cg.heaven.mersea_app.knot;

import android.content.Context;

import com.ss.android.message.util.ToolUtils;

public class GetRunningProcessesProxy {
    public static String getCurProcessName(Context context) {
        return ToolUtils.getCurProcessName(context);
    }
}
