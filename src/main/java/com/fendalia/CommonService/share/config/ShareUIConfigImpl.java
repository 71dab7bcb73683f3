/*
 * Supplies the share SDK's UI hooks with no custom UI: each toast method returns false, each
 * panel, dialog and progress view getter returns null, and the icon resource is 0. Each method
 * ignores its arguments, so the result is the same for every activity, channel or token.
 */
package com.fendalia.CommonService.share.config;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.depend.IShareUIConfig;
import com.bytedance.ug.sdk.share.api.entity.TokenInfoBean;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;
import com.bytedance.ug.sdk.share.api.ui.IImageTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IShareProgressView;
import com.bytedance.ug.sdk.share.api.ui.IShareTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.ISystemOptShareTokenDialog;
import com.bytedance.ug.sdk.share.api.ui.IVideoGuideDialog;
import com.bytedance.ug.sdk.share.api.ui.IVideoShareDialog;
import com.bytedance.ug.sdk.share.impl.ui.panel.ISharePanel;

public class ShareUIConfigImpl  implements IShareUIConfig {
    @Override
    public boolean showToast(Context context, int type, int resId) {
        return false;
    }

    @Override
    public boolean showToastWithIcon(Context context, int toastType, int toastText, int iconType) {
        return false;
    }

    @Override
    public ISharePanel getSharePanelWithPreview(Activity activity) {
        return null;
    }

    @Override
    public ISystemOptShareTokenDialog getSystemOptShareTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public int getShareIconResource(ShareChannelType shareChannelType) {
        // 0 is not a valid Android resource id, so no custom icon is given for any channel.
        return 0;
    }

    @Override
    public String getShareIconText(ShareChannelType shareChannelType) {
        // Null for every channel, so no custom label is given.
        return null;
    }

    @Override
    public ISharePanel getSharePanel(Activity activity) {
        // Same null as getSharePanelWithPreview; no panel instance is built for any activity.
        return null;
    }

    @Override
    public IShareProgressView getShareProgressView(Activity activity) {
        return null;
    }


    @Override
    public IShareTokenDialog getShareTokenDialog(Activity activity) {
        return null;
    }
    @Override
    public IImageTokenDialog getImageTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public IVideoShareDialog getVideoShareDialog(Activity activity) {
        return null;
    }

    @Override
    public IVideoGuideDialog getVideoGuideDialog(Activity activity) {
        return null;
    }
    @Override
    public IDownloadProgressDialog getDownloadProgressDialog(Activity activity) {
        return null;
    }
    @Override
    public IRecognizeTokenDialog getRecognizeTokenDialog(Activity activity, TokenInfoBean tokenInfoBean) {
        return null;
    }
}
