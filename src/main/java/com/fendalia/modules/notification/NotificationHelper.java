/*
 * Turns notification bundles into system notifications and alarms. sendToNotificationCentre posts
 * a notification at once; a tap opens the launcher activity, and optional action buttons send
 * broadcasts inside the app. sendNotificationScheduled sets an exact alarm aimed at
 * NotificationPublisher and records the userInfo in shared preferences under the id. The cancel
 * methods read those records back and rebuild the same PendingIntent from the id alone.
 */
package com.fendalia.modules.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts, schedules and clears the local notifications that NotificationModule asks for. The
 * bundle's "id" is a string int and becomes the system notification id.
 */
public class NotificationHelper {
    private static final String LOG_TAG = "RNPushNotification";
    /**
     * FLAG_UPDATE_CURRENT makes a matching PendingIntent take the newest extras; FLAG_IMMUTABLE is
     * added from API 23, where it exists, because newer Android versions require a mutability
     * flag.
     */
    private static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

    private final Application mContext;
    private final NotificationConfig mConfig;
    /** Scheduled notifications still pending: id -> their userInfo as JSON. */
    private final SharedPreferences mScheduled;

    public NotificationHelper(Application context) {
        mContext = context;
        mConfig = new NotificationConfig(context);
        mScheduled = context.getSharedPreferences("fendalia_scheduled_notifications", Context.MODE_PRIVATE);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotificationScheduled(Bundle bundle) {
        Object fireDate = bundle.get("fireDate");
        // fireDate is read as epoch milliseconds for an RTC_WAKEUP alarm; any value that is not a
        // number, including a missing one, is logged and dropped.
        if (!(fireDate instanceof Number)) {
            Log.e(LOG_TAG, "No date specified for the scheduled notification");
            return;
        }
        try {
            String id = bundle.getString("id");
            JSONObject userInfo = new JSONObject();
            Bundle info = bundle.getBundle("userInfo");
            if (info != null) {
                for (String key : info.keySet()) {
                    // Values are stored as strings, for example an int 3 becomes "3", so
                    // cancellation later compares strings.
                    userInfo.put(key, String.valueOf(info.get(key)));
                }
            }
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // The alarm is set before the record is saved, so a failure here leaves no record;
            // causes include an id that is not an int, or a SecurityException for exact alarms on
            // newer Android.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, ((Number) fireDate).longValue(), toScheduleIntent(id, bundle));
            mScheduled.edit().putString(id, userInfo.toString()).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to schedule notification", e);
        }
    }

    /**
     * The request code is the parsed id, so "7" gives 7. Extras do not count when the system
     * matches PendingIntents, so an id always maps to the same one; rescheduling it replaces the
     * extras and the record.
     */
    private PendingIntent toScheduleIntent(String id, Bundle bundle) {
        Intent intent = new Intent(mContext, NotificationPublisher.class);
        intent.putExtra("notification", bundle);
        return PendingIntent.getBroadcast(mContext, Integer.parseInt(id), intent, PENDING_FLAGS);
    }

    public void sendToNotificationCentre(Bundle bundle) {
        try {
            String message = bundle.getString("message");
            if (message == null) {
                Log.e(LOG_TAG, "No message specified for the notification");
                return;
            }
            // A null or non-numeric id throws here, and the catch logs it, so nothing is posted.
            int notificationID = Integer.parseInt(bundle.getString("id"));
            String title = bundle.getString("title");
            if (title == null) {
                title = mContext.getString(R.string.app_name);
            }
            String channelId = mConfig.getChannelName();
            NotificationManager notificationManager = getNotificationManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating an existing channel again changes at most its name and description, so
                // running this on every post leaves its importance as it was.
                NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(mConfig.getChannelDescription());
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(mConfig.getNotificationColor())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

            // A tap opens the launcher activity with the bundle as its "notification" extra.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            intent.putExtra("notification", bundle);
            // The notification id doubles as the request code, so each id keeps its own tap
            // intent.
            builder.setContentIntent(PendingIntent.getActivity(mContext, notificationID, intent, PENDING_FLAGS));

            // Each action button broadcasts "<package>.<action>" with the bundle.
            for (String action : getActions(bundle)) {
                // Every action has its own intent action string, so its PendingIntent stays
                // distinct while sharing the notification's request code; setPackage keeps the
                // broadcast inside this app.
                Intent actionIntent = new Intent(mContext.getPackageName() + "." + action);
                actionIntent.setPackage(mContext.getPackageName());
                actionIntent.putExtra("notification", bundle);
                builder.addAction(0, action, PendingIntent.getBroadcast(mContext, notificationID, actionIntent, PENDING_FLAGS));
            }

            notificationManager.notify(notificationID, builder.build());
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to send notification", e);
        }
    }

    /** "actions" comes as a JSON array string or as a list. */
    private List<String> getActions(Bundle bundle) throws Exception {
        // A string is parsed as a JSON array, so "[\"Yes\",\"No\"]" gives two buttons. Bad JSON
        // throws, and the notification is not posted; a missing value or any other type gives no
        // buttons.
        List<String> actions = new ArrayList<>();
        Object value = bundle.get("actions");
        if (value instanceof String) {
            JSONArray array = new JSONArray((String) value);
            for (int i = 0; i < array.length(); i++) {
                actions.add(array.getString(i));
            }
        } else if (value instanceof List) {
            for (Object action : (List<?>) value) {
                actions.add(String.valueOf(action));
            }
        }
        return actions;
    }

    /** Cancels each scheduled notification whose userInfo holds every entry of userInfo. */
    public void cancelScheduledNotification(ReadableMap userInfo) {
        // Matching is by string: wanted {"type":"reminder"} cancels a record
        // {"type":"reminder","day":"3"}. A key missing from the record fails the match, and an
        // empty map matches and cancels every record.
        Bundle wanted = Arguments.toBundle(userInfo);
        for (Map.Entry<String, ?> entry : mScheduled.getAll().entrySet()) {
            try {
                JSONObject stored = new JSONObject((String) entry.getValue());
                boolean matches = true;
                for (String key : wanted.keySet()) {
                    matches &= String.valueOf(wanted.get(key)).equals(stored.optString(key, null));
                }
                if (matches) {
                    cancelScheduled(entry.getKey());
                }
            } catch (Exception e) {
                // A record that fails to parse or cancel is logged, and the loop moves on to the
                // next one.
                Log.e(LOG_TAG, "failed to cancel scheduled notification " + entry.getKey(), e);
            }
        }
    }

    /**
     * Only ids still recorded are cancelled; alarms whose records were already forgotten are
     * untouched.
     */
    public void cancelAllScheduledNotifications() {
        for (String id : mScheduled.getAll().keySet()) {
            cancelScheduled(id);
        }
    }

    private void cancelScheduled(String id) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // No extras are needed, because the rebuilt intent matches the scheduled one by request
        // code and target class.
        PendingIntent pendingIntent = toScheduleIntent(id, null);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent too means nothing can fire it later.
        pendingIntent.cancel();
        forgetScheduled(id);
    }

    /**
     * Removes only the record and leaves any alarm in place.
     */
    void forgetScheduled(String id) {
        mScheduled.edit().remove(id).apply();
    }

    public void clearNotification(int notificationID) {
        // Affects posted notifications only; scheduled alarms and their records stay.
        getNotificationManager().cancel(notificationID);
    }

    public void clearNotifications() {
        getNotificationManager().cancelAll();
    }
}
