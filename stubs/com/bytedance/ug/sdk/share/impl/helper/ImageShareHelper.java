// Stand-in for the share SDK's ImageShareHelper (maker's SDK, not fetched): gets a content's
// bitmap through the host's image config.
package com.bytedance.ug.sdk.share.impl.helper;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareBitmapCallback;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import com.bytedance.ug.sdk.share.impl.utils.HttpUtils;

public class ImageShareHelper {
    public void getImageBitmap(Context context, ShareContent content, String url, final ImageShareBitmapCallback callback) {
        ShareConfig config = ShareSdkManager.getInstance().getConfig();
        if (config == null || config.imageConfig == null) {
            callback.onShareFailed();
            return;
        }
        config.imageConfig.getImageBitmap(url, callback::onShareSuccess);
    }

    public boolean isLocalUrl(String url) {
        return !HttpUtils.isUrl(url);
    }

    public void shareImage(ShareContent content, ImageShareBitmapCallback callback) {
        if (content.getImage() != null) {
            callback.onShareSuccess(content.getImage());
        } else {
            getImageBitmap(ShareSdkManager.getInstance().getContext(), content, content.getImageUrl(), callback);
        }
    }
}
