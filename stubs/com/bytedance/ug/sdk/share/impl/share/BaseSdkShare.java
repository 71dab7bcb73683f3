// Stand-in for the share SDK's BaseSdkShare (maker's SDK, not fetched): runs the share method for
// the content's type and reports a refusal with the channel's error code.
package com.bytedance.ug.sdk.share.impl.share;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.share.api.IShare;

public abstract class BaseSdkShare implements IShare {
    protected Context mContext;
    protected int mErrorCode = 10002;
    private ShareContent mContent;

    public BaseSdkShare(Context context) {
        mContext = context;
    }

    @Override
    public boolean share(ShareContent content) {
        mContent = content;
        if (!canShare(content)) {
            return false;
        }
        boolean ok;
        switch (content.getShareContentType()) {
            case TEXT: ok = shareText(content); break;
            case IMAGE: ok = shareImage(content); break;
            case TEXT_IMAGE: ok = shareImageAndText(content); break;
            case VIDEO: ok = shareVideo(content); break;
            default: ok = shareH5(content); break;
        }
        if (!ok) {
            ShareResult.sendShareStatus(mErrorCode, content);
        }
        return ok;
    }

    public boolean canShare(ShareContent content) {
        return true;
    }

    protected boolean shareH5(ShareContent content) { return false; }

    protected boolean shareImageAndText(ShareContent content) { return false; }

    protected boolean shareText(ShareContent content) { return false; }

    protected boolean shareImage(ShareContent content) { return false; }

    protected boolean shareVideo(ShareContent content) { return false; }

    public abstract String getPackageName();

    /** The other app has taken the message: the share is handed off (10000). */
    protected void willLaunchThirdApp() {
        ShareResult.sendShareStatus(10000, mContent);
    }
}
