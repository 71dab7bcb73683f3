// Stand-in for the share SDK's entry point (maker's SDK, not fetched): keeps the app and config,
// shows a plain panel and runs a share through the content's channel (see ShareSdkManager).
package com.bytedance.ug.sdk.share;

import android.app.Application;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.api.panel.exposure.ExposedPanelContent;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ShareSdk {
    public static void register(Application application) {
        ShareSdkManager.getInstance().register(application);
    }

    public static void init(Context context, ShareConfig config) {
        ShareSdkManager.getInstance().init(context, config);
    }

    public static void showPanel(PanelContent panelContent) {
        ShareSdkManager.getInstance().showPanel(panelContent);
    }

    public static void share(ExposedPanelContent panelContent) {
        ShareSdkManager.getInstance().share(panelContent);
    }
}
