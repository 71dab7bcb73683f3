// Stand-in for the share SDK's IShareHandler (maker's SDK, not fetched): type only.
package com.bytedance.ug.sdk.share.impl.share.api;

public interface IShareHandler {
}
