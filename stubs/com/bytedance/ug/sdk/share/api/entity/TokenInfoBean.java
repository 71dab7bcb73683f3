// Stand-in for the share SDK's TokenInfoBean (maker's SDK, not fetched): a recognised share token.
package com.bytedance.ug.sdk.share.api.entity;

public class TokenInfoBean {
    private TokenLogInfoBean mLogInfo;
    private int mTokenType;
    private int mMediaType;

    public TokenLogInfoBean getLogInfo() { return mLogInfo; }
    public int getTokenType() { return mTokenType; }
    public int getMediaType() { return mMediaType; }
}
