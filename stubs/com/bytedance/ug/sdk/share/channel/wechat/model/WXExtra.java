// Stand-in for the share SDK's WXExtra (maker's SDK, not fetched): WeChat mini-program extras.
package com.bytedance.ug.sdk.share.channel.wechat.model;

public class WXExtra {
    private String mMiniAppId;
    private String mMiniAppPath;

    public String getMiniAppId() { return mMiniAppId; }
    public void setMiniAppId(String id) { mMiniAppId = id; }
    public String getMiniAppPath() { return mMiniAppPath; }
    public void setMiniAppPath(String path) { mMiniAppPath = path; }
}
