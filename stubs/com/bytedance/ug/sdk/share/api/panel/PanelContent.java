// Stand-in for the share SDK's PanelContent (maker's SDK, not fetched): what ShareSdk.showPanel
// shows; the resource id and request data (server panel settings) are taken and dropped.
package com.bytedance.ug.sdk.share.api.panel;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.callback.OnPanelActionCallback;
import com.bytedance.ug.sdk.share.api.callback.PanelItemsCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import org.json.JSONObject;

public class PanelContent {
    public Activity activity;
    public String cancelText;
    public ShareContent shareContent;
    public OnPanelActionCallback actionCallback;
    public PanelItemsCallback itemsCallback;
    public String panelId;

    public static class PanelContentBuilder {
        private final PanelContent c = new PanelContent();

        public PanelContentBuilder(Activity activity) { c.activity = activity; }
        public PanelContentBuilder withCancelBtnText(String v) { c.cancelText = v; return this; }
        public PanelContentBuilder withShareContent(ShareContent v) { c.shareContent = v; return this; }
        public PanelContentBuilder withPanelActionCallback(OnPanelActionCallback v) { c.actionCallback = v; return this; }
        public PanelContentBuilder withPanelItemsCallback(PanelItemsCallback v) { c.itemsCallback = v; return this; }
        public PanelContentBuilder withPanelId(String v) { c.panelId = v; return this; }
        public PanelContentBuilder withResourceId(String v) { return this; }
        public PanelContentBuilder withRequestData(JSONObject v) { return this; }

        public PanelContent build() {
            return c;
        }
    }
}
