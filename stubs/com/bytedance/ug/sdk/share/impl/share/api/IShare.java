// Stand-in for the share SDK's IShare (maker's SDK, not fetched): one channel's share.
package com.bytedance.ug.sdk.share.impl.share.api;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface IShare {
    boolean share(ShareContent content);
}
