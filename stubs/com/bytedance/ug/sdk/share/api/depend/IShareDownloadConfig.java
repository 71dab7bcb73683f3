// Stand-in for the share SDK's IShareDownloadConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface IShareDownloadConfig {
    void onDownloadFile(ShareContent content, String fileName, String savePath, String url, OnDownloadListener listener);

    void onCancelDownload(ShareContent content, String fileName, String savePath, String url);
}
