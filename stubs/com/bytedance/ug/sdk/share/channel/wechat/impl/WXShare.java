// Stand-in for the share SDK's WeChat channel (maker's SDK, not fetched): hands the message to the
// WeChat app (a device here: an intent to its package) when it is installed.
package com.bytedance.ug.sdk.share.channel.wechat.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import com.bytedance.ug.sdk.share.impl.share.BaseSdkShare;
import com.bytedance.ug.sdk.share.impl.utils.ToolUtils;

public class WXShare extends BaseSdkShare {
    public static final String PACKAGE_NAME = "com.tencent.mm";
    private final boolean mTimeline;

    public WXShare(Context context, boolean timeline) {
        super(context);
        mTimeline = timeline;
    }

    @Override
    public boolean canShare(ShareContent content) {
        if (!ToolUtils.isInstalledApp(PACKAGE_NAME)) {
            ShareResult.sendShareStatus(10011, content);
            return false;
        }
        return true;
    }

    private boolean send(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME)
                .putExtra("appid", ShareSdkManager.getInstance().getConfig().keyConfig.getKeys().optString("wechat"))
                .putExtra("scene", mTimeline ? 1 : 0)
                .putExtra("type", content.getShareContentType().name())
                .putExtra("title", content.getTitle())
                .putExtra("text", content.getText())
                .putExtra("url", content.getTargetUrl())
                .putExtra("image", content.getImageUrl());
        if (content.getShareContentType() == ShareContentType.MINI_APP && content.getExtraParams() != null
                && content.getExtraParams().getWXExtra() != null) {
            intent.putExtra("miniAppId", content.getExtraParams().getWXExtra().getMiniAppId())
                    .putExtra("miniAppPath", content.getExtraParams().getWXExtra().getMiniAppPath());
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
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
        return PACKAGE_NAME;
    }
}
