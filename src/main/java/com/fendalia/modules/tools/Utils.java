/*
 * Static helpers for the app: reading the SDK level and the app label, asking the user to exempt
 * the app from battery optimisation, and building an ongoing notification. buildNotification keeps
 * the NotificationManager and a channel-created flag in static fields. As a result, the channel is
 * created at most once per process, and later calls reuse it.
 */
package com.fendalia.modules.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.fendalia.R;

import java.lang.ref.WeakReference;

public class Utils {
    private static WeakReference<Activity> mActivity;
    /**
     * Set after the first createNotificationChannel call. Later calls skip channel creation, so a
     * different channelName passed afterwards never reaches the existing channel.
     */
    private static boolean isCreateChannel = false;
    private static NotificationManager notificationManager;

    /**
     * @return SDK版本号
     */
    public static int getSDKVersion() {
        // Build.VERSION.SDK holds the API level as text, and a parse failure leaves 0.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    /**
     * Resolves the label from its labelRes string resource, returning "" after printing any
     * Throwable.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName;
    }

    // 请求取消Doze模式
    public static void cancelDozeModel(Context context) {
        // isIgnoringBatteryOptimizations and the request action exist only from API 23, so older
        // versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The system prompt opens only while the app is not yet exempt, so calls made after
            // the user agrees do nothing.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            }
        }
    }

    // 初始化通知
    public static Notification buildNotification(Context context, String channelName) {
        Notification notification = null;
        // From API 26 every notification must name a channel, so the builder takes channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The package name is the channel id.
            String channelId = context.getPackageName();
            if (!isCreateChannel) {
                // High importance, with lights, vibration and the launcher badge turned off.
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);
                notificationChannel
                        .setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            // setOngoing(true) keeps the user from swiping it away. The title comes from
            // getAppName, so a failed label lookup gives an empty title.
            notification = new Notification.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(Utils.getAppName(context))
                    .setContentText("正在持续为您服务").setOngoing(true)
                    .setWhen(System.currentTimeMillis()).build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(Utils.getAppName(context));
            builder.setOngoing(true);
            builder.setContentText("正在持续为您服务").setWhen(System.currentTimeMillis());
            // Notification.Builder.build() exists only from API 16, and older levels use
            // getNotification instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        }
        return notification;
    }
}
