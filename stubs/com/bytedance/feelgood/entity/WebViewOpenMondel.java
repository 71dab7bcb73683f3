// Stand-in for the FeelGood SDK's WebViewOpenMondel (maker's SDK, not fetched): one task to show in an embedded WebView.
package com.bytedance.feelgood.entity;

import org.json.JSONObject;

public class WebViewOpenMondel {
    private String taskID;
    public JSONObject taskSetting;
    public boolean showLocalSubmitRecord;
    public boolean isExpired;
    public int bgColor = 0xFFFFFFFF;

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskSetting(JSONObject taskSetting) {
        this.taskSetting = taskSetting;
    }

    public void setShowLocalSubmitRecord(boolean show) {
        this.showLocalSubmitRecord = show;
    }

    public void setIs_expired(boolean expired) {
        this.isExpired = expired;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
