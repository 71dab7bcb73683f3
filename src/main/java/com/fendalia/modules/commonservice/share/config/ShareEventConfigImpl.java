/*
 * Receives event callbacks from the share SDK. App-log events are forwarded unchanged to
 * AppLogNewUtils.onEventV3, while ALog messages and the monitor init callback are ignored.
 */
package com.fendalia.modules.commonservice.share.config;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.depend.IShareEventConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareMonitorEvent;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEventConfigImpl implements IShareEventConfig{
    @Override
    public void onAppLogEvent(String tag, JSONObject jsonObject) {
        // The tag becomes the event name and jsonObject its parameters, both passed as received.
        AppLogNewUtils.onEventV3(tag, jsonObject);
    }

    @Override
    public void onALogEvent(int level, String tag, String msg) {
    }

    @Override
    public void onSDKMonitorEvent(String serviceName, ShareMonitorEvent event) {
        // A null event returns at once, before any getter is called on it.
        if (event == null) {
            return;
        }

        if (event.getLogExtra() == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (event.getCategory() != null) {
                    jsonObject.put("category", event.getCategory()) ;
                }
                if (event.getMetric() != null) {
                    jsonObject.put("metric", event.getMetric());
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onSDKMonitorInit(Context context, String aid, JSONObject params, List<String> categoryWhiteList, List<String> metricWhiteList) {
    }
}
