// Stand-in for the share SDK's VideoShareCallback (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.impl.callback;

public interface VideoShareCallback {
    void onShareSuccess(String videoUrl);

    void onShareFailed();
}
