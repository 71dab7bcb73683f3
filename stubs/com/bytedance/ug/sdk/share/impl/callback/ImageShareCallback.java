// Stand-in for the share SDK's ImageShareCallback (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.impl.callback;

public interface ImageShareCallback {
    void onShareSuccess(String filePath);

    void onShareFailed();
}
