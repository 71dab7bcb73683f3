/*
 * Downloads an update APK in the background, launches its installer, and reports progress both in
 * a status-bar notification and as events to the JavaScript module. onHandleIntent derives the
 * file name from the version or the URL. initAPKDir then checks the cache folder for that name,
 * and either downloadFile fetches the file or the installer starts at once. Every notification
 * uses one ID and the shared builder made in onCreate, so each notify call replaces the previous
 * one. Events reach BackgroundUpdateModule only while a React context exists.
 */
package com.fendalia.modules.backgroundupdate;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bytedance.frameworks.baselib.network.http.util.IDownloadPublisher;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.fendalia.MainApplication;
import com.fendalia.R;
import com.fendalia.modules.utils.NotificationUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.ttnet.org.chromium.net.impl.NetworkExceptionImpl;

import java.io.File;

public class DownloadService extends IntentService {
    /**
     * One fixed ID, so progress, error and completion updates all overwrite the same notification.
     */
    private final int NotificationID = 65536;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private PendingIntent mPendingIntent;
    private boolean mIsDownLoadSuccess;
    /**
     * Reset to true by initAPKDir on each request, so a value left from an earlier intent does not
     * carry over.
     */
    private boolean mNeedDownload = true;
    private String mApkDir; //下载包路径
    private String mApkName; //应用名
    private String mApkVersion; //应用版本信息

    public DownloadService() {
        super("downloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = NotificationUtil.generateNotificationManager(getApplicationContext());
        mBuilder = NotificationUtil.generateBuilder(getApplicationContext(), "update", "更新通知");
    }

    /**
     * Must run after mApkName is set, since it compares each cached file name to it; a file with
     * the same name from an earlier run is treated as already downloaded.
     */
    private void initAPKDir() {
        mNeedDownload = true;
        File filesDir = new File(getExternalCacheDir(), "ApkDir");
        // The mkdirs result is ignored; if the folder cannot be listed, listFiles returns null and
        // mNeedDownload stays true.
        filesDir.mkdirs();
        mApkDir = filesDir.getAbsolutePath();

        File[] files = filesDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().equals(mApkName)) {
                mNeedDownload = false;
                return;
            }
        }
    }

    /**
     * 提取app的名称
     *
     * @param uri     apk的url
     * @param version 版本号
     * @return apk文件名
     */
    private String extractAppName(String uri, String version) {
        // Example: an empty version with a URI ending in "/files/app.apk" gives "app.apk", while
        // version "1.2.0" gives "app-1.2.0.apk" whatever the URI.
        if (TextUtils.isEmpty(version)) {
            int index = uri.lastIndexOf("/");
            // With no slash in the URI, the whole URI becomes the file name.
            return index >= 0 ? uri.substring(index + 1) : uri;
        }

        return String.format("app-%s.apk", version);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra("uri");
        mApkVersion = intent.getStringExtra("version");
        mApkName = extractAppName(uri, mApkVersion);

        // Order matters: mApkName must be set before initAPKDir scans for it.
        initAPKDir();
        if (mNeedDownload) {
            this.downloadFile(uri);
        } else {
            // 不必再下了，直接安装
            startActivity(generateInstallIntent());
            // Reported as success with no network work, since the cached file is reused.
            this.sendDownloadCompleteEvent(uri, true, "下载成功");
        }

    }

    /**
     * Builds the install intent for mApkDir/mApkName. From Android N on, a file URI cannot be
     * handed to another app, so a FileProvider content URI is used instead. Its authority is the
     * package name plus ".fendalia.provider", and it comes with a read grant.
     */
    private Intent generateInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a service, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //给目标应用一个临时授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fendalia.provider", new File(mApkDir, mApkName));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(mApkDir, mApkName))
                    , "application/vnd.android.package-archive");
        }

        return intent;
    }

    private void downloadFile(final String uri) {
        String downloadMessage;
        // Cleared first, so an exception leaves the result false.
        mIsDownLoadSuccess = false;
        try {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setTicker("正在下载新版本");
            mBuilder.setContentTitle("星销客更新");
            mBuilder.setContentText("正在下载,请稍候...");
            //发送通知
            mNotificationManager.notify(NotificationID, mBuilder.build());
            //下载更新

            mIsDownLoadSuccess = RetrofitUtils.downloadFile(Integer.MAX_VALUE, uri, mApkDir, mApkDir, mApkName,
                    new IDownloadPublisher<String>() {
                        // Called by the download library with a percentage; each call redraws the
                        // notification's bar as progress out of 100 and forwards the value as a
                        // JavaScript event.
                        @Override
                        public void publishProgress(int progress, String msg) {
                            //显示下载进度。
                            mBuilder.setProgress(100, progress, false);
                            mBuilder.setContentText(progress + " %");
                            //发送通知
                            mNotificationManager.notify(NotificationID, mBuilder.build());
                            sendProgressChangeEvent(uri, progress);
                        }

                    }, "progress: ", null, null, null, null);

            // Set whenever the call returns, even with false; the check below uses this exact text
            // to tell a false return apart from a caught exception.
            downloadMessage = "下载成功";
        } catch (NetworkExceptionImpl e) {
            // A network failure only updates the notification text; no tap action is attached.
            downloadMessage = "网络中断,请检查网络再进行更新";
            mBuilder.setContentText("网络中断,请检查网络再进行更新");
            //发送通知
            mNotificationManager.notify(NotificationID, mBuilder.build());
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the log call always receives
            // text.
            Log.e("downloadservice", String.valueOf(e.getMessage()));
            //下载有问题，去浏览器下载
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any other failure makes a tap on the notification open the URI in a browser or other
            // viewer.
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(mPendingIntent); //设置PendingIntent
            mBuilder.setContentText("下载错误,点击去浏览器下载");
            //发送通知
            mNotificationManager.notify(NotificationID, mBuilder.build());

            downloadMessage = "下载错误,点击去浏览器下载";
        }

        //下载完成进行相关提示
        if (mIsDownLoadSuccess) {
            // Android 10 及以上仅在应用处于前台时直接启动安装
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !MainApplication.getInst().isBackground()) {
                //启动安装
                startActivity(generateInstallIntent());
            }

            // The install intent is also attached to the notification so the user can install
            // later, e.g. on Android 10 and above when the app was in the background and the
            // installer was not started directly.
            mPendingIntent = PendingIntent.getActivity(this, 0, generateInstallIntent(), 0);
            //下载进度提示
            mBuilder.setProgress(100, 100, false); //进度条置满
            mBuilder.setContentText("下载完成,点击去安装");
            mBuilder.setContentIntent(mPendingIntent); //将Intent作为参数传入
            //发送通知
            mNotificationManager.notify(NotificationID, mBuilder.build());
        } else if ("下载成功".equals(downloadMessage)) {
            // 下载返回失败但未抛出异常（异常时保留上面的提示）
            downloadMessage = "下载失败，请检查您的网络";
            //下载失败时更新通知
            mBuilder.setContentText("下载失败，请检查您的网络");
            //发送通知
            mNotificationManager.notify(NotificationID, mBuilder.build());
        }

        // Sent for all three outcomes (success, false return, exception), with the message chosen
        // above.
        this.sendDownloadCompleteEvent(uri, mIsDownLoadSuccess, downloadMessage);
    }

    /**
     * Returns null when the application, React host, instance manager or context is missing, or
     * when any lookup throws, so callers simply skip the event.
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
        } catch (Throwable e) {
        }
        return null;
    }

    private void sendDownloadCompleteEvent(String url, boolean isSuccess, String statusMessage) {
        BackgroundUpdateModule updateModule = getBackgroundUpdateModule();
        if (updateModule != null) {
            updateModule.sendDownloadCompleteEvent(url, isSuccess, statusMessage);
        }
    }

    /**
     * Converts the percentage to text, e.g. 42 becomes "42", to match the module's string progress
     * field.
     */
    private void sendProgressChangeEvent(String url, int progress) {
        BackgroundUpdateModule updateModule = getBackgroundUpdateModule();
        if (updateModule != null) {
            updateModule.sendProgressChangeEvent(url, String.valueOf(progress));
        }
    }
}
