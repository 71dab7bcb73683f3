// Stand-in for the share SDK's ExposedPanelContent (maker's SDK, not fetched): a direct share.
package com.bytedance.ug.sdk.share.api.panel.exposure;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.callback.ExposedPanelActionCallback;
import com.bytedance.ug.sdk.share.api.callback.ExposedPanelItemsCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import org.json.JSONObject;

import java.util.List;

public class ExposedPanelContent {
    public Activity activity;
    public ShareContent shareContent;
    public JSONObject requestData;
    public String panelId;
    public String resourceId;
    public boolean disableGetShareInfo;
    public boolean forceUpdate;
    public ExposedPanelItemsCallback itemsCallback;
    public List<?> shareInfoList;
    public ExposedPanelActionCallback actionCallback;

    public ShareContent getShareContent() {
        return shareContent;
    }

    public static class PanelContentBuilder {
        private final ExposedPanelContent c = new ExposedPanelContent();

        public PanelContentBuilder(Activity activity) { c.activity = activity; }
        public PanelContentBuilder withRequestData(JSONObject v) { c.requestData = v; return this; }
        public PanelContentBuilder withPanelId(String v) { c.panelId = v; return this; }
        public PanelContentBuilder withResourceId(String v) { c.resourceId = v; return this; }
        public PanelContentBuilder withShareContent(ShareContent v) { c.shareContent = v; return this; }
        public PanelContentBuilder withDisableGetShreInfo(boolean v) { c.disableGetShareInfo = v; return this; }
        public PanelContentBuilder withForceUpdate(boolean v) { c.forceUpdate = v; return this; }
        public PanelContentBuilder withPanelItemsCallback(ExposedPanelItemsCallback v) { c.itemsCallback = v; return this; }
        public PanelContentBuilder withShareInfoList(List<?> v) { c.shareInfoList = v; return this; }
        public PanelContentBuilder withPanelActionCallback(ExposedPanelActionCallback v) { c.actionCallback = v; return this; }

        public ExposedPanelContent build() {
            return c;
        }
    }
}
