// Stand-in for the share SDK's Douyin channel (maker's SDK, not fetched): sends the message
// through the Douyin open SDK; the answer comes back to the app's DouYinEntryActivity.
package com.bytedance.ug.sdk.share.channel.douyin.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import com.bytedance.ug.sdk.share.impl.share.BaseSdkShare;

public class DYShare extends BaseSdkShare {
    private final DouYinOpenApi mApi;

    public DYShare(Context context) {
        super(context);
        mApi = context instanceof Activity ? DouYinOpenApiFactory.create((Activity) context) : null;
    }

    @Override
    public boolean canShare(ShareContent content) {
        if (mApi == null || !mApi.isAppInstalled()) {
            ShareResult.sendShareStatus(10011, content);
            return false;
        }
        return true;
    }

    private boolean send(ShareContent content) {
        Bundle request = new Bundle();
        request.putString("client_key", ShareSdkManager.getInstance().getConfig().keyConfig.getKeys().optString("douyin_im"));
        request.putString("type", content.getShareContentType().name());
        request.putString("title", content.getTitle());
        request.putString("text", content.getText());
        request.putString("url", content.getTargetUrl());
        request.putString("image", content.getImageUrl());
        return mApi.share(request);
    }

    @Override
    protected boolean shareH5(ShareContent content) { return send(content); }

    @Override
    protected boolean shareText(ShareContent content) { return send(content); }

    @Override
    protected boolean shareImage(ShareContent content) { return send(content); }

    @Override
    protected boolean shareImageAndText(ShareContent content) { return send(content); }

    @Override
    public String getPackageName() {
        return DouYinOpenApi.PACKAGE_NAME;
    }
}
