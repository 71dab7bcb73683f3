// Stand-in for the share SDK's ISharePanel (maker's SDK, not fetched): type only.
package com.bytedance.ug.sdk.share.impl.ui.panel;

public interface ISharePanel {
}
