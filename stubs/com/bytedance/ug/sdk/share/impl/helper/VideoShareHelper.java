// Stand-in for the share SDK's VideoShareHelper (maker's SDK, not fetched): downloads the video
// through the host's download config and hands back the local path.
package com.bytedance.ug.sdk.share.impl.helper;

import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.VideoShareCallback;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

import java.io.File;

public class VideoShareHelper {
    public void shareVideo(ShareContent content, final VideoShareCallback callback) {
        ShareConfig config = ShareSdkManager.getInstance().getConfig();
        if (config == null || config.downloadConfig == null) {
            callback.onShareFailed();
            return;
        }
        final String dir = new File(ShareSdkManager.getInstance().getContext().getExternalCacheDir(), "share_video").getAbsolutePath();
        final String name = "share_video_" + System.currentTimeMillis() + ".mp4";
        config.downloadConfig.onDownloadFile(content, name, dir, content.getVideoUrl(), new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccessed() {
                callback.onShareSuccess(new File(dir, name).getAbsolutePath());
            }

            @Override
            public void onFailed(Throwable e) {
                callback.onShareFailed();
            }

            @Override
            public void onCanceled() {
                callback.onShareFailed();
            }
        });
    }
}
