/*
 * Sends share content to the Lark app through ILarkShareApi. canShare checks that the API object
 * exists, the app is installed and the app supports the API, and on each failure it reports a
 * status code and shows a toast. Each share method checks its fields, setting mErrorCode and
 * returning false when data is missing, then builds a Lark message and passes it to
 * shareMediaObject. shareMediaObject wraps the message in a send request and calls
 * willLaunchThirdApp only when sendReq succeeds. When an image or video must be fetched first, a
 * helper callback sends the message later and the method returns true at once, so failures there
 * are reported through ShareResult.sendShareStatus rather than the return value.
 */
package com.bytedance.ug.sdk.share.channel.feishu.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.share_channel_feishu.R;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareBitmapCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoShareCallback;
import com.bytedance.ug.sdk.share.impl.helper.ImageShareHelper;
import com.bytedance.ug.sdk.share.impl.helper.VideoShareHelper;
import com.bytedance.ug.sdk.share.impl.share.BaseSdkShare;
import com.bytedance.ug.sdk.share.impl.utils.ImageUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareUtils;
import com.bytedance.ug.sdk.share.impl.utils.ToastUtils;
import com.ss.android.lark.share.ILarkShareApi;
import com.ss.android.lark.share.LarkShareApiFactory;
import com.ss.android.lark.share.message.LarkImageMessage;
import com.ss.android.lark.share.message.LarkMediaMessage;
import com.ss.android.lark.share.message.LarkTextMessage;
import com.ss.android.lark.share.message.LarkVideoMessage;
import com.ss.android.lark.share.message.LarkWebpageMessage;
import com.ss.android.lark.share.message.SendMessageToLark;

public class FSShare extends BaseSdkShare {
    /**
     * Created from the context in the constructor; canShare reports 10016 when the factory
     * returned null.
     */
    private ILarkShareApi mLarkShareApi;

    public FSShare(Context context) {
        super(context);
        mLarkShareApi = LarkShareApiFactory.createLarkShareApi(context);
    }

    @Override
    public boolean canShare(final ShareContent shareContent) {
        // The checks run in a fixed order (no API object 10016, not installed 10011, no API
        // support 10015), and only the first one that fails is reported.
        if (mLarkShareApi == null) {
            ShareResult.sendShareStatus(10016, shareContent);
            return false;
        }

        if (!mLarkShareApi.isLarkAppInstalled()) {
            ShareResult.sendShareStatus(10011, shareContent);
            ToastUtils.showToastWithIcon(mContext, 109, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_feishu_not_install);
            return false;
        }

        if (!mLarkShareApi.isLarkSupportAPI()) {
            ShareResult.sendShareStatus(10015, shareContent);
            ToastUtils.showToastWithIcon(mContext, 110, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_feishu_not_support);
            return false;
        }

        return true;
    }

    /**
     * Wraps any media object in a LarkMediaMessage inside a SendMessageToLark.Req; the return
     * value is sendReq's result.
     */
    private boolean shareMediaObject(LarkMediaMessage.IMediaObject object) {
        LarkMediaMessage message = new LarkMediaMessage();
        message.mMediaObject = object;
        SendMessageToLark.Req req = new SendMessageToLark.Req();
        req.mMediaMessage = message;
        if (mLarkShareApi.sendReq(req)) {
            willLaunchThirdApp();
            return true;
        }
        return false;
    }

    @Override
    protected boolean shareH5(final ShareContent shareContent) {
        // The URL is checked before the title, so content missing both reports 10022.
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            mErrorCode = 10022;
            return false;
        }

        if (TextUtils.isEmpty(shareContent.getTitle())) {
            mErrorCode = 10021;
            return false;
        }

        final LarkWebpageMessage webpageMessage = new LarkWebpageMessage();
        webpageMessage.mUrl = shareContent.getTargetUrl();
        // The title and the optional text each go through getMaxLengthStr with a limit of 512.
        webpageMessage.mTitle = ShareUtils.getMaxLengthStr(shareContent.getTitle(), 512);
        if (!TextUtils.isEmpty(shareContent.getText())) {
            webpageMessage.mContent = ShareUtils.getMaxLengthStr(shareContent.getText(), 512);
        }

        // A remote image URL takes priority over an in-memory bitmap. The icon loads
        // asynchronously, and the message is sent from the callback with or without an icon, so
        // this branch returns true before anything is sent.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            new ImageShareHelper().getImageBitmap(mContext, shareContent, shareContent.getImageUrl(), new ImageShareBitmapCallback() {
                @Override
                public void onShareSuccess(Bitmap bitmap) {
                    webpageMessage.mIconData = ImageUtils.compressBitmapToByteArray(bitmap, 32);
                    shareMediaObject(webpageMessage);
                }

                @Override
                public void onShareFailed() {
                    shareMediaObject(webpageMessage);
                }
            });
            return true;
        }

        if (shareContent.getImage() != null) {
            // Otherwise a supplied bitmap is compressed with a limit of 32 and the message is sent
            // right away; with no image at all the page is sent without an icon.
            webpageMessage.mIconData = ImageUtils.compressBitmapToByteArray(shareContent.getImage(), 32);
        }

        return shareMediaObject(webpageMessage);
    }

    @Override
    protected boolean shareImageAndText(final ShareContent shareContent) {
        // Image-and-text sharing is not offered on this channel and always fails with 10030.
        mErrorCode = 10030;
        return false;
    }

    @Override
    protected boolean shareText(final ShareContent shareContent) {
        // Only the title is sent as the text, with a limit of 10240; getText is not used here.
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            mErrorCode = 10021;
            return false;
        }

        final LarkTextMessage mediaObject = new LarkTextMessage();
        mediaObject.mText = ShareUtils.getMaxLengthStr(shareContent.getTitle(), 10240);

        return shareMediaObject(mediaObject);
    }

    @Override
    protected boolean shareImage(final ShareContent shareContent) {
        // An image URL or a bitmap is required; with neither, the result is 10051.
        if (TextUtils.isEmpty(shareContent.getImageUrl()) && shareContent.getImage() == null) {
            mErrorCode = 10051;
            return false;
        }

        ImageShareHelper imageShareHelper = new ImageShareHelper();
        // A local image URL is sent as a file path directly, with no loading or compression.
        if (!TextUtils.isEmpty(shareContent.getImageUrl()) && imageShareHelper.isLocalUrl(shareContent.getImageUrl())) {
            final LarkImageMessage mediaObject = new LarkImageMessage();
            mediaObject.mImagePath = shareContent.getImageUrl();
            return shareMediaObject(mediaObject);
        }

        // Every other case goes through ImageShareHelper, which hands back a bitmap; a null or
        // recycled bitmap reports 10052, and a load failure reports 10055.
        imageShareHelper.shareImage(shareContent, new ImageShareBitmapCallback() {
            @Override
            public void onShareSuccess(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    final LarkImageMessage mediaObject = new LarkImageMessage();
                    // The bitmap is compressed with a limit of 10240 and sent as raw bytes.
                    mediaObject.mImageData = ImageUtils.compressBitmapToByteArray(bitmap, 10240);
                    shareMediaObject(mediaObject);
                } else {
                    ShareResult.sendShareStatus(10052, shareContent);
                }
            }

            @Override
            public void onShareFailed() {
                ShareResult.sendShareStatus(10055, shareContent);
            }
        });


        // True here only means the asynchronous load was started.
        return true;
    }

    @Override
    protected boolean shareVideo(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            mErrorCode = 10061;
            return false;
        }

        // VideoShareHelper hands back the video URL to send, or reports 10066 on failure; either
        // way this method returns true because the outcome arrives later.
        new VideoShareHelper().shareVideo(shareContent, new VideoShareCallback() {
            @Override
            public void onShareSuccess(String videoUrl) {
                final LarkVideoMessage mediaObject = new LarkVideoMessage();
                mediaObject.mVideoUrl = videoUrl;
                shareMediaObject(mediaObject);
            }

            @Override
            public void onShareFailed() {
                ShareResult.sendShareStatus(10066, shareContent);
            }
        });

        return true;
    }

    @Override
    public String getPackageName() {
        // Uses the same constant as FSShareDependImpl, so both classes name one package.
        return FSShareDependImpl.PACKAGE_NAME;
    }
}
