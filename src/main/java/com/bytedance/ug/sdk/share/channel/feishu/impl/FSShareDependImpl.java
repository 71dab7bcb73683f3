/*
 * Registers the Feishu channel with the share SDK by supplying FSShare instances, the icon and
 * localized name resources, and the target package name. needFiltered hides the channel unless the
 * app with PACKAGE_NAME is installed and reports API support. No channel handler is provided.
 */
package com.bytedance.ug.sdk.share.channel.feishu.impl;

import android.content.Context;

import com.bytedance.share_channel_feishu.R;
import com.bytedance.ug.sdk.share.impl.share.api.IShare;
import com.bytedance.ug.sdk.share.impl.share.api.IShareChannelDepend;
import com.bytedance.ug.sdk.share.impl.share.api.IShareHandler;
import com.bytedance.ug.sdk.share.impl.utils.ToolUtils;
import com.ss.android.lark.share.LarkShareApi;

public class FSShareDependImpl implements IShareChannelDepend {

    private Context mContext;
    public static final String PACKAGE_NAME = "com.ss.android.lark";

    public FSShareDependImpl(Context context) {
        mContext = context;
    }

    @Override
    public IShare getChannel(Context context) {
        // Uses the context passed to this call, not the one stored at construction.
        return new FSShare(context);
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_feishu;
    }

    @Override
    public String getChannelName() {
        return mContext.getString(R.string.share_sdk_action_feishu_share);
    }

    @Override
    public boolean needFiltered() {
        // Either a missing install or missing API support filters the channel out; because of the
        // short-circuit, the support check is skipped when the app is not installed.
        if (!ToolUtils.isInstalledApp(PACKAGE_NAME) || !LarkShareApi.isLarkSupportAPI(mContext)) {
            return true;
        }

        return false;
    }

    @Override
    public IShareHandler getChannelHandler() {
        return null;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }


}
