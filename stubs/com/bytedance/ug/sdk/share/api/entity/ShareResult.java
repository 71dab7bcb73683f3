// Stand-in for the share SDK's ShareResult (maker's SDK, not fetched): a share's outcome code
// (10000 done, 10001 cancelled, 10002 failed, others as the channels set them).
package com.bytedance.ug.sdk.share.api.entity;

import android.os.Bundle;

import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ShareResult {
    public int errorCode;
    public int detailErrorCode;
    public Bundle extraBundle;
    public String errorMsg;
    public ShareChannelType channelType;

    public ShareResult(int errorCode, ShareChannelType channelType) {
        this.errorCode = errorCode;
        this.channelType = channelType;
    }

    /** Hands the code to the content's callback, or to the one of the share in progress. */
    public static void sendShareStatus(int code, ShareContent content) {
        ShareEventCallback callback = content != null && content.getEventCallBack() != null
                ? content.getEventCallBack() : ShareSdkManager.getInstance().getShareEventCallback();
        if (callback != null) {
            callback.onShareResultEvent(new ShareResult(code, content != null ? content.getShareChanelType() : null));
        }
    }
}
