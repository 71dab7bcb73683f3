/*
 * Reads notification channel name, description and color resource from the application's manifest
 * meta-data. The Bundle is loaded on the first construction into a static field that all instances
 * share. Each getter returns a fixed default when reading throws.
 */
package com.fendalia.modules.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

/**
 * Class to manage metadata in AndroidManifest under <application> tag
 */
class NotificationConfig {
    private Context context;
    /**
     * Static, so it is loaded once; later instances reuse it whatever Context they are given.
     */
    private static Bundle metadata;

    private static final String KEY_CHANNEL_NAME = "com.fendalia.notification_channel_name";
    private static final String KEY_CHANNEL_DESCRIPTION = "com.fendalia.notification_channel_description";
    private static final String KEY_NOTIFICATION_COLOR = "com.fendalia.notification_color";

    public NotificationConfig(Context context) {
        this.context = context;
        if (metadata == null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
                metadata = ai.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e("RNPushNotification", "Error reading application meta, falling back to defaults");
                metadata = new Bundle();
            }
        }
    }
    
    /**
     * Bundle.getString returns null for a missing key instead of throwing, so the default is used
     * only when an exception occurs, such as when metadata is null.
     */
    public String getChannelName() {
        try {
            Log.w("KEY_CHANNEL_NAME",metadata.getString(KEY_CHANNEL_NAME));
            return metadata.getString(KEY_CHANNEL_NAME);
        } catch (Exception e) {
            Log.w("RNPushNotification", "Unable to find " + KEY_CHANNEL_NAME + " in manifest. Falling back to default");
            return "mersea-app-notification-channel";
        }
    }
    
    /**
     * As with the channel name, a missing key yields null rather than the empty default.
     */
    public String getChannelDescription() {
        try {
            return metadata.getString(KEY_CHANNEL_DESCRIPTION);
        } catch (Exception e) {
            Log.w("RNPushNotification", "Unable to find " + KEY_CHANNEL_DESCRIPTION + " in manifest. Falling back to default");
            return "";
        }
    }

    /**
     * A missing key reads as 0, which is not a valid resource id, so getColor throws and white is
     * returned.
     */
    public int getNotificationColor() {
        try {
            int colorResId = metadata.getInt(KEY_NOTIFICATION_COLOR);
            return ResourcesCompat.getColor(context.getResources(), colorResId, null);
        } catch (Exception e) {
            Log.w("RNPushNotification", "Unable to find " + KEY_NOTIFICATION_COLOR + " in manifest. Falling back to default");
            return Color.WHITE;
        }
    }
}
