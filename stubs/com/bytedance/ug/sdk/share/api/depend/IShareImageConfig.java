// Stand-in for the share SDK's IShareImageConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import com.bytedance.ug.sdk.share.api.callback.GetImageCallback;

public interface IShareImageConfig {
    void getImageBitmap(String url, GetImageCallback callback);
}
