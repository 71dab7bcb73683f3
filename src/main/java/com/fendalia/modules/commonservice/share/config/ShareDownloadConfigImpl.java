/*
 * Bridges the share SDK's download requests to the socialbase Downloader. onDownloadFile starts a
 * download of url into savePath under fileName with a retry count of five, and relays downloader
 * events to the SDK's OnDownloadListener. onCancelDownload later finds the same task by url and
 * savePath and cancels it. The listener may be null, so every relay is guarded.
 */
package com.fendalia.modules.commonservice.share.config;

import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.bytedance.ug.sdk.share.api.depend.IShareDownloadConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.fendalia.MainApplication;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class ShareDownloadConfigImpl implements IShareDownloadConfig {
    @Override
    public void onDownloadFile(ShareContent shareContent, String fileName, String savePath, String url, final OnDownloadListener onDownloadListener) {
        Downloader.with(MainApplication.getInst())
                .url(url)
                .name(fileName)
                .savePath(savePath)
                .retryCount(5)
                .mainThreadListener(new IDownloadListener() {
                    @Override
                    public void onPrepare(DownloadInfo downloadInfo) {

                    }

                    @Override
                    public void onStart(DownloadInfo downloadInfo) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onStart();
                        }
                    }

                    @Override
                    public void onRetry(DownloadInfo downloadInfo, BaseException e) {

                    }

                    @Override
                    public void onRetryDelay(DownloadInfo downloadInfo, BaseException e) {

                    }

                    @Override
                    public void onProgress(DownloadInfo downloadInfo) {
                        int progress;
                        long totalBytes = downloadInfo.getTotalBytes();
                        long curBytes = downloadInfo.getCurBytes();
                        // Integer percent. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        // Multiplying before dividing keeps the precision, and long arithmetic
                        // holds large byte counts before the int cast. An unknown total (no
                        // content length) reports 0.
                        progress = totalBytes > 0 ? (int) (curBytes * 100 / totalBytes) : 0;

                        if (onDownloadListener != null) {
                            onDownloadListener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onPause(DownloadInfo downloadInfo) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccessed(DownloadInfo downloadInfo) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onSuccessed();
                        }
                    }

                    @Override
                    public void onFailed(DownloadInfo downloadInfo, BaseException e) {
                        if (onDownloadListener != null) {
                            // The downloader's BaseException is passed through unchanged as the
                            // failure cause.
                            onDownloadListener.onFailed(e);
                        }
                    }

                    @Override
                    public void onFirstStart(DownloadInfo downloadInfo) {

                    }

                    @Override
                    public void onFirstSuccess(DownloadInfo downloadInfo) {

                    }

                    @Override
                    public void onCanceled(DownloadInfo downloadInfo) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onCanceled();
                        }
                    }
                })
                .download();
    }

    @Override
    public void onCancelDownload(ShareContent shareContent, String fileName, String savePath, String url) {
        // The id is looked up from url and savePath, so both must match the values given to
        // onDownloadFile; fileName plays no part in the lookup.
        int id = Downloader.getInstance(MainApplication.getInst()).getDownloadId(url, savePath);
        Downloader.getInstance(MainApplication.getInst()).cancel(id);
    }
}
