// Stand-in for the share SDK's IPanelItem (maker's SDK, not fetched): one panel entry.
package com.bytedance.ug.sdk.share.api.panel;

public interface IPanelItem {
    PanelItemType getItemType();
}
