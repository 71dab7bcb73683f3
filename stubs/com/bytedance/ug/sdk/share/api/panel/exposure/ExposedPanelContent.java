// Stand-in for the share SDK's ExposedPanelContent (maker's SDK, not fetched): a direct share; the
// stand-in uses its activity and content, the other options are taken and dropped.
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

    public ShareContent getShareContent() {
        return shareContent;
    }

    public static class PanelContentBuilder {
        private final ExposedPanelContent c = new ExposedPanelContent();

        public PanelContentBuilder(Activity activity) { c.activity = activity; }
        public PanelContentBuilder withRequestData(JSONObject v) { return this; }
        public PanelContentBuilder withPanelId(String v) { return this; }
        public PanelContentBuilder withResourceId(String v) { return this; }
        public PanelContentBuilder withShareContent(ShareContent v) { c.shareContent = v; return this; }
        public PanelContentBuilder withDisableGetShreInfo(boolean v) { return this; }
        public PanelContentBuilder withForceUpdate(boolean v) { return this; }
        public PanelContentBuilder withPanelItemsCallback(ExposedPanelItemsCallback v) { return this; }
        public PanelContentBuilder withShareInfoList(List<?> v) { return this; }
        public PanelContentBuilder withPanelActionCallback(ExposedPanelActionCallback v) { return this; }

        public ExposedPanelContent build() {
            return c;
        }
    }
}
