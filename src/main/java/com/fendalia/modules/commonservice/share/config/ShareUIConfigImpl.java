/*
 * Supplies the share SDK's UI hooks with nothing of its own. Every dialog, panel and progress-view
 * getter returns null, the icon resource getter returns 0, the icon text getter returns null, and
 * both toast methods return false. No state is kept, and the Activity, Context, channel type and
 * token arguments are never read.
 */
package com.fendalia.modules.commonservice.share.config;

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

public class ShareUIConfigImpl implements IShareUIConfig {
    @Override
    public IDownloadProgressDialog getDownloadProgressDialog(Activity activity) {
        return null;
    }

    @Override
    public IImageTokenDialog getImageTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public IRecognizeTokenDialog getRecognizeTokenDialog(Activity activity, TokenInfoBean tokenInfoBean) {
        return null;
    }

    /**
     * 0 is returned for every channel type, so no channel gets an icon resource id from here.
     */
    @Override
    public int getShareIconResource(ShareChannelType channelType) {
        return 0;
    }

    @Override
    public String getShareIconText(ShareChannelType channelType) {
        return null;
    }

    @Override
    public ISharePanel getSharePanel(Activity activity) {
        // Both panel getters, with and without preview, return null for any Activity.
        return null;
    }

    @Override
    public ISharePanel getSharePanelWithPreview(Activity activity) {
        return null;
    }

    /**
     * The share progress view, like the token, guide and video dialogs below, is never built here.
     */
    @Override
    public IShareProgressView getShareProgressView(Activity activity) {
        return null;
    }

    @Override
    public IShareTokenDialog getShareTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public ISystemOptShareTokenDialog getSystemOptShareTokenDialog(Activity activity) {
        return null;
    }

    @Override
    public IVideoGuideDialog getVideoGuideDialog(Activity activity) {
        return null;
    }

    @Override
    public IVideoShareDialog getVideoShareDialog(Activity activity) {
        return null;
    }

    /**
     * Both toast methods ignore the toast type, text resource and icon type, and return false for
     * every input.
     */
    @Override
    public boolean showToast(Context context, int toastType, int toastText) {
        return false;
    }

    @Override
    public boolean showToastWithIcon(Context context, int toastType, int toastText, int iconType) {
        return false;
    }
}
