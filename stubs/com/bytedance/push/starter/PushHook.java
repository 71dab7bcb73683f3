// Stand-in for the push SDK's PushHook (maker's SDK, not fetched): tells the host whether its
// onCreate may run in the current process (not in the SDK's own ":push" process).
package com.bytedance.push.starter;

import android.app.Application;

import com.ss.android.message.util.ToolUtils;

public class PushHook {
    public static boolean allowInvokeHostOnCreate(Application application) {
        String process = ToolUtils.getCurProcessName(application);
        return process == null || !process.endsWith(":push");
    }
}
