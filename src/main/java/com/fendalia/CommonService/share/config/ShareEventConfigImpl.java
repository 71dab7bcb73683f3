/*
 * Connects share SDK event callbacks to the host's logging. Analytics events go straight to
 * AppLogNewUtils.onEventV3 with the SDK's tag and params; the monitor-init and ALog callbacks have
 * empty bodies, and a monitor event with no log extra has its category and metric copied into a
 * local JSON object.
 */
package com.fendalia.CommonService.share.config;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.depend.IShareEventConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareMonitorEvent;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEventConfigImpl implements IShareEventConfig {
    @Override
    public void onAppLogEvent(String tag, JSONObject params) {
        // Tag and params are passed through unchanged.
        AppLogNewUtils.onEventV3(tag, params);
    }

    @Override
    public void onSDKMonitorInit(Context context, String aid, JSONObject extra, List<String> serviceList, List<String> customEvents) {
    }

    @Override
    public void onSDKMonitorEvent(String service, ShareMonitorEvent event) {
        // A null event is ignored rather than dereferenced.
        if (event == null) {
            return;
        }
        if (event.getLogExtra() == null) {
            JSONObject customObject = new JSONObject();
            try {
                if (event.getCategory() != null) {
                    customObject.put("category", event.getCategory());
                }
                if (event.getMetric() != null) {
                    customObject.put("metric", event.getMetric());
                }
            } catch (JSONException e) {
            }
        }
        }

    @Override
    public void onALogEvent(int level, String tag, String logInfo) {

    }
}
