// Stand-in for the share SDK's ALog (maker's SDK, not fetched): hands log lines to the host's event config.
package com.bytedance.ug.sdk.share.impl.utils;

import android.util.Log;

import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ALog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        if (ShareSdkManager.getInstance().getConfig() != null && ShareSdkManager.getInstance().getConfig().eventConfig != null) {
            ShareSdkManager.getInstance().getConfig().eventConfig.onALogEvent(Log.INFO, tag, msg);
        }
    }
}
