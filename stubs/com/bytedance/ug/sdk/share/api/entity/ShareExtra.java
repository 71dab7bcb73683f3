// Stand-in for the share SDK's ShareExtra (maker's SDK, not fetched): per-channel extras.
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.ug.sdk.share.channel.wechat.model.WXExtra;

public class ShareExtra {
    private WXExtra mWXExtra;

    public WXExtra getWXExtra() { return mWXExtra; }
    public void setWXExtra(WXExtra extra) { mWXExtra = extra; }
}
