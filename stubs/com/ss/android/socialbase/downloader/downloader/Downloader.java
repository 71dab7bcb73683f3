// Stand-in for the downloader library's Downloader (maker's library, not fetched): downloads a URL
// to savePath/name over HttpURLConnection on a worker thread, retrying, and reports each step to
// the listener on the main thread.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    private static final Downloader sInstance = new Downloader();
    private final Set<Integer> mCanceled = ConcurrentHashMap.newKeySet();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static Downloader getInstance(Context context) {
        return sInstance;
    }

    public static DownloadTask with(Context context) {
        return new DownloadTask();
    }

    public int getDownloadId(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    public void cancel(int id) {
        mCanceled.add(id);
    }

    public static class DownloadTask {
        private String mUrl;
        private String mName;
        private String mSavePath;
        private int mRetryCount;
        private IDownloadListener mListener;

        public DownloadTask url(String v) { mUrl = v; return this; }
        public DownloadTask name(String v) { mName = v; return this; }
        public DownloadTask savePath(String v) { mSavePath = v; return this; }
        public DownloadTask retryCount(int v) { mRetryCount = v; return this; }
        public DownloadTask mainThreadListener(IDownloadListener v) { mListener = v; return this; }

        public int download() {
            final DownloadInfo info = new DownloadInfo(sInstance.getDownloadId(mUrl, mSavePath), mUrl, mSavePath, mName);
            sInstance.mCanceled.remove(info.id);
            new Thread(() -> run(info), "Downloader-" + info.id).start();
            return info.id;
        }

        private void post(Runnable r) {
            if (mListener != null) {
                sInstance.mMain.post(r);
            }
        }

        private void run(DownloadInfo info) {
            post(() -> mListener.onPrepare(info));
            post(() -> mListener.onFirstStart(info));
            post(() -> mListener.onStart(info));
            for (int attempt = 0; ; attempt++) {
                try {
                    if (fetch(info)) {
                        post(() -> mListener.onSuccessed(info));
                        post(() -> mListener.onFirstSuccess(info));
                    } else {
                        new File(mSavePath, mName).delete();
                        post(() -> mListener.onCanceled(info));
                    }
                    return;
                } catch (Exception e) {
                    final BaseException error = new BaseException(String.valueOf(e.getMessage()), e);
                    if (attempt >= mRetryCount) {
                        post(() -> mListener.onFailed(info, error));
                        return;
                    }
                    post(() -> mListener.onRetry(info, error));
                }
            }
        }

        /** False when the task was cancelled part way. */
        private boolean fetch(DownloadInfo info) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }
                info.setTotalBytes(conn.getContentLengthLong());
                info.setCurBytes(0);
                new File(mSavePath).mkdirs();
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(new File(mSavePath, mName))) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (sInstance.mCanceled.contains(info.id)) {
                            return false;
                        }
                        out.write(buf, 0, n);
                        info.setCurBytes(info.getCurBytes() + n);
                        post(() -> mListener.onProgress(info));
                    }
                }
                return true;
            } finally {
                conn.disconnect();
            }
        }
    }
}
