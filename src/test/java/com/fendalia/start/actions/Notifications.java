package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

/**
 * The notification shade and the alarm clock. {"host": "Notifications"} prints what is shown and
 * scheduled; "fire": true first fires the scheduled alarms; "tap": id taps that notification (or
 * its button "action": name).
 */
public class Notifications implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        AlarmManager alarms = (AlarmManager) ctx.app.getSystemService(Context.ALARM_SERVICE);
        if (step.optBoolean("fire")) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
            ctx.idle(200);
        }
        NotificationManager manager = (NotificationManager) ctx.app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (step.has("tap")) {
            tap(ctx, manager, step.getInt("tap"), step.optString("action", null));
            ctx.idle(200);
        }
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            ctx.out.println("shown " + n.getId() + ": " + n.getNotification().extras.get(Notification.EXTRA_TITLE)
                    + " / " + n.getNotification().extras.get(Notification.EXTRA_TEXT) + " number=" + n.getNotification().number);
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            ctx.out.println("scheduled at " + alarm.getTriggerAtMs() + ": " + shadowOf(alarm.operation).getSavedIntent());
        }
    }

    /** A tap on a content intent reaches the running single-task activity as a new intent. */
    public static void tap(StartContext ctx, NotificationManager manager, int id, String action) throws Exception {
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            if (n.getId() != id) {
                continue;
            }
            if (action != null) {
                for (Notification.Action button : n.getNotification().actions) {
                    if (action.contentEquals(button.title)) {
                        ctx.out.println("pressed " + action + " on " + id);
                        button.actionIntent.send();
                    }
                }
                return;
            }
            PendingIntent content = n.getNotification().contentIntent;
            Intent intent = shadowOf(content).getSavedIntent();
            ctx.out.println("tapped " + id + ": " + intent);
            if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(id);
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(ctx.activity, new Intent(intent));
        }
    }
}
