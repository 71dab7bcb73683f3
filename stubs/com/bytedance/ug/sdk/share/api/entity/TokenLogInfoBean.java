// Stand-in for the share SDK's TokenLogInfoBean (maker's SDK, not fetched): log fields of a token.
package com.bytedance.ug.sdk.share.api.entity;

public class TokenLogInfoBean {
    private String mGroupId;
    private String mItemId;
    private String mUserId;
    private String mLogPb;
    private String mGroupType;
    private String mShareUserId;
    private String mTmaShare;

    public String getGroupId() { return mGroupId; }
    public String getItemId() { return mItemId; }
    public String getUserId() { return mUserId; }
    public String getLogPb() { return mLogPb; }
    public String getGroupType() { return mGroupType; }
    public String getShareUserId() { return mShareUserId; }
    public String getTmaShare() { return mTmaShare; }
}
