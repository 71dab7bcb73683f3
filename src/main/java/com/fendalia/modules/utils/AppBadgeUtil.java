/*
 * setBadge, called on the shared INSTANCE, either cancels the fixed-id badge notification, or
 * posts it with the count as both its text and its number. On Android O and later it first ensures
 * a minimum-importance "badge" channel that has badges enabled.
 */
package com.fendalia.modules.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fendalia.R;

/**
 * Sets the app's badge count. Android shows a count only through a notification's number, so the
 * count is carried by a silent notification, removed when the count is 0.
 */
public class AppBadgeUtil {
    public static final AppBadgeUtil INSTANCE = new AppBadgeUtil();
    private static final String CHANNEL_ID = "badge";
    private static final int NOTIFICATION_ID = 0x0bad9e;

    private AppBadgeUtil() {
    }

    public void setBadge(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Negative counts are treated like 0 and also cancel the notification.
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every call.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        // Reusing NOTIFICATION_ID replaces the earlier badge notification, so there is only ever
        // one. For example, setBadge(ctx, 3) then setBadge(ctx, 5) leaves one notification
        // numbered 5.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(String.valueOf(count))
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSilent(true)
                .build());
    }
}
