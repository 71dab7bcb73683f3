/*
 * Builds silent notification builders and creates the matching notification channel on Android 8.0
 * and later. generateNotificationManager stores the system NotificationManager in a static field
 * that generateBuilder reads, so on those versions it must be called first.
 */
package com.fendalia.modules.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知工具类
 */
public class NotificationUtil {
    private static NotificationManager sNotificationManager;

    /**
     * 构造 builder
     *
     * @param context context
     * @param id      通知渠道 id
     * @param name    通知渠道名称
     * @return builder
     */
    public static NotificationCompat.Builder generateBuilder(Context context, String id, String name) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel is made silent: no vibration and no sound.
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(false);
            channel.setSound(null, null);
            builder = new NotificationCompat.Builder(context, id);
            builder.setChannelId(id);
            sNotificationManager.createNotificationChannel(channel);
        } else {
            // Below Android 8.0 no channel exists; the id is passed along but the platform does
            // not use it.
            builder = new NotificationCompat.Builder(context, id);
        }

        // Notifications alert only on first post, are ongoing and are removed when tapped, with
        // sound and vibration off.
        builder.setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(true)
                .setVibrate(new long[]{0})
                .setSound(null);
        return builder;
    }

    public static NotificationManager generateNotificationManager(Context context) {
        sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return sNotificationManager;
    }
}
