// Stand-in for the network SDK's IDownloadPublisher (maker's SDK, not fetched): download progress (0-100) callback.
package com.bytedance.frameworks.baselib.network.http.util;

public interface IDownloadPublisher<T> {
    void publishProgress(int progress, T msg);
}
