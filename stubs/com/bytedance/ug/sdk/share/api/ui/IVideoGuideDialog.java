// Stand-in for the share SDK's IVideoGuideDialog (maker's SDK, not fetched): type only.
package com.bytedance.ug.sdk.share.api.ui;

public interface IVideoGuideDialog {
}
