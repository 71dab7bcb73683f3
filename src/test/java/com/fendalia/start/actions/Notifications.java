/*
 * Drives the notification shade and the alarm clock in a fixed order. Scheduled alarms fire first,
 * then the notification setting changes, then the activity may be ended, then a notification is
 * tapped. Everything shown and scheduled is printed last, so the printout reflects the step's
 * effects. tap sends either a button's intent or the content intent, and in the content case calls
 * Push.open.
 */
package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

/**
 * The notification shade and the alarm clock. {"host": "Notifications"} prints what is shown and
 * scheduled; "enabled": false turns the app's notifications off in the device settings; "fire": true
 * first fires the scheduled alarms; "tap": id taps that notification (or its button "action": name),
 * "cold": true after the app was ended.
 */
public class Notifications implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        AlarmManager alarms = (AlarmManager) ctx.app.getSystemService(Context.ALARM_SERVICE);
        if (step.optBoolean("fire")) {
            // The scheduled list is copied before firing, so receivers that schedule or cancel
            // alarms while it is walked don't disturb the loop.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
            ctx.idle(200);
        }
        NotificationManager manager = (NotificationManager) ctx.app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (step.has("enabled")) {
            shadowOf(manager).setNotificationsEnabled(step.getBoolean("enabled"));
            ctx.out.println("notifications enabled=" + manager.areNotificationsEnabled());
        }
        // Destroying the activity before the tap means the tap arrives while no activity runs, as
        // in a cold start.
        if (step.optBoolean("cold")) {
            ctx.controller.pause().stop().destroy();
            ctx.out.println("app ended: " + ctx.activity.getClass().getSimpleName() + " destroyed");
        }
        if (step.has("tap")) {
            tap(ctx, manager, step.getInt("tap"), step.optString("action", null));
            ctx.idle(200);
        }
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            ctx.out.println("shown " + n.getId() + ": " + n.getNotification().extras.get(Notification.EXTRA_TITLE)
                    + " / " + n.getNotification().extras.get(Notification.EXTRA_TEXT) + " number=" + n.getNotification().number);
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Each alarm prints its trigger time in ms and the intent its pending intent will
            // send.
            ctx.out.println("scheduled at " + alarm.getTriggerAtMs() + ": " + shadowOf(alarm.operation).getSavedIntent());
        }
    }

    /** A tap sends the notification's content intent; Android starts the activity it names (Push.open). */
    public static void tap(StartContext ctx, NotificationManager manager, int id, String action) throws Exception {
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            if (n.getId() != id) {
                continue;
            }
            // With an action, every button whose title matches is pressed and the content intent
            // is not sent; the method returns after the first notification with that id.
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
            ctx.out.println("tapped " + id);
            // An auto-cancel notification is removed from the shade before its intent is sent, as
            // Android does on a tap.
            if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(id);
            }
            content.send();
            // send only fires the content intent; Push.open(ctx) is called next, once for each
            // tapped notification.
            Push.open(ctx);
        }
    }
}
