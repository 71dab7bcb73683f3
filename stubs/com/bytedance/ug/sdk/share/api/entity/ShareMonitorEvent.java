// Stand-in for the share SDK's ShareMonitorEvent (maker's SDK, not fetched): a monitor record.
package com.bytedance.ug.sdk.share.api.entity;

import org.json.JSONObject;

public class ShareMonitorEvent {
    private JSONObject mCategory;
    private JSONObject mMetric;
    private JSONObject mLogExtra;

    public JSONObject getCategory() { return mCategory; }
    public JSONObject getMetric() { return mMetric; }
    public JSONObject getLogExtra() { return mLogExtra; }
}
