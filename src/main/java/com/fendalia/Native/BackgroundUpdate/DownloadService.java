/*
 * Downloads an update APK in the background and hands it to the system installer. Each intent
 * carries a uri and an optional version. onHandleIntent derives the file name and checks whether
 * that file already sits in the cache directory. It then either installs the file at once or runs
 * downloadFile, which keeps one notification updated with progress and the outcome. Progress and
 * completion go to BackgroundUpdateModule when a React context exists. Per-request state lives in
 * instance fields, which works because IntentService handles intents one at a time on one worker
 * thread.
 */
package com.fendalia.Native.BackgroundUpdate;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bytedance.frameworks.baselib.network.http.util.IDownloadPublisher;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.fendalia.MainApplication;
import com.fendalia.Native.Utils.NotificationUtil;
import com.fendalia.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.ttnet.org.chromium.net.impl.NetworkExceptionImpl;

import java.io.File;
import java.io.IOException;

public class DownloadService extends IntentService {
    /**
     * Every notify uses this ID, so each update replaces the same notification instead of stacking
     * new ones.
     */
    private final int NotificationID = 65536;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private PendingIntent mPendingIntent;
    private boolean mIsDownLoadSuccess;
    private String mApkName;
    private String mApkVersion;
    private String mApkDir;
    /**
     * Reset to true in initAPKDir for every request, then cleared when a file named mApkName
     * already exists.
     */
    private boolean mNeedDownload = true;


    public DownloadService() {
        super("downloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = NotificationUtil.generateNotificationManager(getApplicationContext());

        // The builder is shared across requests, so text, progress and a content intent set
        // earlier stay on it until changed.
        mBuilder = NotificationUtil.generateBuilder(getApplicationContext(), "update", "更新通知");
    }

    /**
     * Requires mApkName to be set first. A null listing, such as for an unreadable directory,
     * leaves mNeedDownload true.
     */
    private void initAPKDir() {
        mNeedDownload = true;
        File apkDir = new File(getExternalCacheDir(), "ApkDir");
        apkDir.mkdirs();
        mApkDir = apkDir.getAbsolutePath();
        File[] apkFiles = apkDir.listFiles();
        if (apkFiles == null) {
            return;
        }
        for (File apk: apkFiles) {
            if (apk.getName().equals(mApkName)) {
                mNeedDownload = false;
                break;
            }
        }
    }

        /**
         * Without a version, the last path segment is used: "a/b/app.apk" gives "app.apk". With
         * version "1.2.0", the name is "app-1.2.0.apk".
         */
        private String extractAppName(String uri, String version) {
        if (TextUtils.isEmpty(version)) {
            int index = uri.lastIndexOf("/");
            if (index >= 0) {
                return uri.substring(index + 1);
            }
            return uri;
        }
        return  String.format("app-%s.apk", version);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra("uri");
        mApkVersion = intent.getStringExtra("version");
        // The name must be known before initAPKDir, which compares existing files against it.
        mApkName = extractAppName(uri, mApkVersion);

        initAPKDir();

        // Stops names that would resolve outside the cache directory before any file is opened or
        // written.
        if (!isInApkDir(mApkName)) {
            sendDownloadCompleteEvent(uri, false, "下载错误");
            return;
        }

        if (mNeedDownload) {
            downloadFile(uri);
        } else {
            // A file already present is installed directly and reported as a success without
            // downloading again.
            startActivity(generateInstallIntent());
            sendDownloadCompleteEvent(uri, true, "下载成功");
        }
    }

    /**
     * Compares canonical paths. "app.apk" passes, while "../app.apk" resolves to the parent and
     * "sub/app.apk" to a child directory, so both fail. An IOException also fails the check.
     */
    private boolean isInApkDir(String name) {
        try {
            File dir = new File(mApkDir).getCanonicalFile();
            File file = new File(dir, name).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    private Intent generateInstallIntent() {
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            notificationIntent.setDataAndType(FileProvider.getUriForFile(this,
                    getPackageName() + ".fendalia.provider", new File(mApkDir, mApkName)), "application/vnd.android.package-archive");
        } else {
            notificationIntent.setDataAndType(Uri.fromFile(new File(mApkDir, mApkName)), "application/vnd.android.package-archive");
        }
        return notificationIntent;
    }

    private void downloadFile(String uri) {
        String message;
        // Reset so that an earlier request's success cannot reach this request's final check.
        mIsDownLoadSuccess = false;
        try {
            Toast.makeText(this, "开始后台更新", Toast.LENGTH_SHORT).show();
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setTicker("正在下载新版本");
            mBuilder.setContentTitle("星销客更新");
            mBuilder.setContentText("正在下载,请稍候...");
            mNotificationManager.notify(NotificationID, mBuilder.build());
            // Blocks this worker thread until the download ends. The returned flag selects the
            // branch below, while exceptions take the catch blocks.
            mIsDownLoadSuccess = RetrofitUtils.downloadFile(
                    Integer.MAX_VALUE, uri, mApkDir, mApkDir, mApkName, new IDownloadPublisher<String>() {
                        @Override
                        public void publishProgress(int progress, String msg) {
                            // Progress is a percentage of 100, e.g. 37 draws a bar 37% full with
                            // the text "37 %".
                            mBuilder.setProgress(100, progress, false);
                            mBuilder.setContentText(progress + " %");
                            mNotificationManager.notify(NotificationID, mBuilder.build());
                            sendProgressChangeEvent(uri, progress);
                        }
                    }, "progress: ", null, null, null, null);
            if (mIsDownLoadSuccess) {
                message = "下载成功";
            } else {
                message = "下载失败，请检查您的网络";
                mBuilder.setContentText(message);
                mNotificationManager.notify(NotificationID, mBuilder.build());
            }
        } catch (NetworkExceptionImpl e) {
            message = "网络中断,请检查网络再进行更新";
            mBuilder.setContentText("网络中断,请检查网络再进行更新");
            mNotificationManager.notify(NotificationID, mBuilder.build());
        } catch (Exception e) {
            Log.e("downloadservice", String.valueOf(e.getMessage()));
            // For any other error, tapping the notification opens the original URI in a browser as
            // a fallback.
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            mBuilder.setContentIntent(mPendingIntent);
            mBuilder.setContentText("下载错误,点击去浏览器下载");
            mNotificationManager.notify(NotificationID, mBuilder.build());
            message = "下载错误,点击去浏览器下载";
        }
        if (mIsDownLoadSuccess) {
            // From Android Q a background app may not start activities, so there the installer is
            // offered only through the notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !MainApplication.getInst().isBackground()) {
                startActivity(generateInstallIntent());
            }
            mPendingIntent = PendingIntent.getActivity(this, 0, generateInstallIntent(), 0);
            mBuilder.setProgress(100, 100, false);
            mBuilder.setContentText("下载完成,点击去安装");
            mBuilder.setContentIntent(mPendingIntent);
            mNotificationManager.notify(NotificationID, mBuilder.build());
        }

     // Runs on every path; each branch above assigns message.
     sendDownloadCompleteEvent(uri, mIsDownLoadSuccess, message);
    }

    /**
     * Looked up on each call because the React context may be created or torn down while the
     * service runs. Any failure yields null, and the event is skipped.
     */
    private BackgroundUpdateModule getBackgroundUpdateModule() {
        try {
            ReactInstanceManager reactInstanceManager = MainApplication.getInst().getReactNativeHost().getReactInstanceManager();
            if (reactInstanceManager != null) {
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                if (reactContext != null) {
                    return reactContext.getNativeModule(BackgroundUpdateModule.class);
                }
            }
        } catch (Throwable ignored) { }
        return null;
    }

    private void sendDownloadCompleteEvent(String uri, boolean success, String message) {
        BackgroundUpdateModule module = getBackgroundUpdateModule();
        if (module != null) {
            module.sendDownloadCompleteEvent(uri, success, message);
        }
    }

    private void sendProgressChangeEvent(String uri, int progress) {
        BackgroundUpdateModule module = getBackgroundUpdateModule();
        if (module != null) {
            module.sendProgressChangeEvent(uri, String.valueOf(progress));
        }
    }
}
