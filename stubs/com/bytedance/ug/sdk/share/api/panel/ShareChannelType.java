// Stand-in for the share SDK's ShareChannelType (maker's SDK, not fetched): the channels this
// stand-in knows; a panel item's type prints as the constant's name.
package com.bytedance.ug.sdk.share.api.panel;

public enum ShareChannelType implements PanelItemType {
    WX, WX_TIMELINE, QQ, QZONE, SYSTEM, FEISHU, DOUYIN, DOUYIN_IM, COPY_LINK
}
