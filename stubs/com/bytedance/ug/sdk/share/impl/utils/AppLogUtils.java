// Stand-in for the share SDK's AppLogUtils (maker's SDK, not fetched): hands events to the host's event config.
package com.bytedance.ug.sdk.share.impl.utils;

import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

import org.json.JSONObject;

public class AppLogUtils {
    public static void onEventV3(String event, JSONObject params) {
        if (ShareSdkManager.getInstance().getConfig() != null && ShareSdkManager.getInstance().getConfig().eventConfig != null) {
            ShareSdkManager.getInstance().getConfig().eventConfig.onAppLogEvent(event, params);
        }
    }
}
