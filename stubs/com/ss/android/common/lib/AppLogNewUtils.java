// Stand-in for the analytics SDK's AppLogNewUtils (maker's SDK, not fetched): hands v3 events to AppLog's record.
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
