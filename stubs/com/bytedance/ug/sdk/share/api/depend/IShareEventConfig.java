// Stand-in for the share SDK's IShareEventConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareMonitorEvent;

import org.json.JSONObject;

import java.util.List;

public interface IShareEventConfig {
    void onAppLogEvent(String tag, JSONObject params);

    void onALogEvent(int level, String tag, String msg);

    void onSDKMonitorEvent(String serviceName, ShareMonitorEvent event);

    void onSDKMonitorInit(Context context, String aid, JSONObject params, List<String> categoryWhiteList, List<String> metricWhiteList);
}
