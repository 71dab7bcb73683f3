// Stand-in for the share SDK's OnDownloadListener (maker's SDK, not fetched): download events.
package com.bytedance.ug.sdk.share.api.callback;

public interface OnDownloadListener {
    void onStart();

    void onProgress(int progress);

    void onSuccessed();

    void onFailed(Throwable e);

    void onCanceled();
}
