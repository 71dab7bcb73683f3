// Stand-in for the share SDK's ShareContent (maker's SDK, not fetched): what is shared and where.
package com.bytedance.ug.sdk.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;

public class ShareContent {
    private ShareContentType mContentType = ShareContentType.ALL;
    private ShareStrategy mStrategy;
    private ShareChannelType mChannelType;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private String mImageUrl;
    private String mCopyUrl;
    private String mHiddenImageUrl;
    private String mVideoUrl;
    private Bitmap mImage;
    private ShareEventCallback mEventCallBack;
    private ShareExtra mExtraParams;

    public ShareContentType getShareContentType() { return mContentType; }
    public void setShareContentType(ShareContentType type) { mContentType = type; }
    public ShareStrategy getShareStrategy() { return mStrategy; }
    public void setShareStrategy(ShareStrategy strategy) { mStrategy = strategy; }
    public ShareChannelType getShareChanelType() { return mChannelType; }
    public void setShareChannelType(ShareChannelType type) { mChannelType = type; }
    public String getTitle() { return mTitle; }
    public String getText() { return mText; }
    public String getTargetUrl() { return mTargetUrl; }
    public void setTargetUrl(String url) { mTargetUrl = url; }
    public String getImageUrl() { return mImageUrl; }
    public void setImageUrl(String url) { mImageUrl = url; }
    public String getCopyUrl() { return mCopyUrl; }
    public String getHiddenImageUrl() { return mHiddenImageUrl; }
    public void setHiddenImageUrl(String url) { mHiddenImageUrl = url; }
    public String getVideoUrl() { return mVideoUrl; }
    public Bitmap getImage() { return mImage; }
    public void setImage(Bitmap image) { mImage = image; }
    public ShareEventCallback getEventCallBack() { return mEventCallBack; }
    public ShareExtra getExtraParams() { return mExtraParams; }

    public static class Builder {
        private final ShareContent c = new ShareContent();

        public Builder setShareContentType(ShareContentType v) { c.mContentType = v; return this; }
        public Builder setShareStrategy(ShareStrategy v) { c.mStrategy = v; return this; }
        public Builder setShareChannelType(ShareChannelType v) { c.mChannelType = v; return this; }
        public Builder setTitle(String v) { c.mTitle = v; return this; }
        public Builder setText(String v) { c.mText = v; return this; }
        public Builder setTargetUrl(String v) { c.mTargetUrl = v; return this; }
        public Builder setImageUrl(String v) { c.mImageUrl = v; return this; }
        public Builder setCopyUrl(String v) { c.mCopyUrl = v; return this; }
        public Builder setHiddenImageUrl(String v) { c.mHiddenImageUrl = v; return this; }
        public Builder setVideoUrl(String v) { c.mVideoUrl = v; return this; }
        public Builder setEventCallBack(ShareEventCallback v) { c.mEventCallBack = v; return this; }
        public Builder setExtraParams(ShareExtra v) { c.mExtraParams = v; return this; }

        public ShareContent build() {
            return c;
        }
    }
}
