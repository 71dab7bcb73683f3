// Stand-in for the share SDK's PanelItemType (maker's SDK, not fetched): marker of an item's kind.
package com.bytedance.ug.sdk.share.api.panel;

public interface PanelItemType {
}
