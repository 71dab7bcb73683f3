/*
 * Drives the Notification React module of the running app through the JS side; setUp stores
 * consent and launches MainActivity. call() adds the module prefix and waits up to 2 s for each
 * reply. lastEvent() parses the dataJSON field of the newest event with a given name. Tests cover
 * showing, clearing, scheduling and cancelling local notifications, a tap reaching JS and becoming
 * the initial notification, action buttons, and the permission, badge and registration calls.
 * Notifications.run and Notifications.tap trigger the alarm firing and the user's tap.
 */
package com.fendalia.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.MainActivity;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;
import com.fendalia.start.actions.Notifications;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationModuleTest {
    private StartContext ctx;
    private NotificationManager nm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrivacyProfile.setUserAgree(app);
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        JsSide js = new JsSide(manager, null);
        ctx = new StartContext(app, Robolectric.buildActivity(MainActivity.class).setup().get(), manager, js, System.out);
        // Lets posted start work finish before any test calls into JS.
        ctx.idle(100);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private JsSide.Reply call(String method, Object... args) {
        return ctx.js.call("Notification." + method, args).await(2000);
    }

    private JSONObject lastEvent(String name) throws Exception {
        List<JsSide.Emitted> events = ctx.js.events(name);
        // Takes the last event with that name, so earlier emissions of it in the same test are
        // ignored.
        return new JSONObject(((ReadableMap) events.get(events.size() - 1).data).getString("dataJSON"));
    }

    private static String text(Notification n) {
        // EXTRA_TEXT holds the message field that was passed in.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void presentsSchedulesCancelsAndClears() throws Exception {
        // The string id "5" becomes notification id 5, which is used for the lookup and the
        // clearing.
        call("presentLocalNotification", new JSONObject("{\"id\":\"5\",\"title\":\"Hi\",\"message\":\"Body\"}"));
        assertEquals("Body", text(shadowOf(nm).getNotification(5)));
        call("clearLocalNotification", 5);
        assertNull(shadowOf(nm).getNotification(5));

        AlarmManager am = (AlarmManager) ctx.app.getSystemService(Context.ALARM_SERVICE);
        long at = System.currentTimeMillis() + 60000;
        call("scheduleLocalNotification", new JSONObject("{\"message\":\"A\",\"fireDate\":" + at + ",\"userInfo\":{\"k\":\"a\"}}"));
        call("scheduleLocalNotification", new JSONObject("{\"message\":\"B\",\"fireDate\":" + at + ",\"userInfo\":{\"k\":\"b\"}}"));
        // Cancelling by userInfo {"k":"a"} removes only alarm A, leaving B and its fire time.
        call("cancelLocalNotifications", new JSONObject("{\"k\":\"a\"}"));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(at, shadowOf(am).getScheduledAlarms().get(0).getTriggerAtMs());
        // Fires the remaining alarm, so the only active notification shows B.
        new Notifications().run(ctx, new JSONObject("{\"fire\":true}"));
        assertEquals("B", text(nm.getActiveNotifications()[0].getNotification()));

        call("scheduleLocalNotification", new JSONObject("{\"id\":\"8\",\"message\":\"C\",\"fireDate\":" + at + "}"));
        // Cancelling all must remove both pending alarms and active notifications.
        call("cancelAllLocalNotifications");
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void tapReachesJsAndIsTheInitialNotification() throws Exception {
        // Before any tap, the initial notification has no dataJSON.
        assertFalse(((ReadableMap) call("getInitialNotification").value).hasKey("dataJSON"));
        call("presentLocalNotification", new JSONObject("{\"id\":\"7\",\"message\":\"Tap me\"}"));
        // The saved content intent is kept so it can act as the launch intent later.
        Intent content = shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent();
        // A null action means a plain tap on notification 7.
        Notifications.tap(ctx, nm, 7, null);
        ctx.idle(100);
        JSONObject data = lastEvent("remoteNotificationReceived");
        assertEquals("Tap me", data.getString("message"));
        // The app is in the foreground when tapped, so foreground is expected to be true.
        assertTrue(data.getBoolean("foreground"));

        // Making the tap's content intent the activity's intent turns it into the initial
        // notification.
        ctx.activity.setIntent(content);
        String json = ((ReadableMap) call("getInitialNotification").value).getString("dataJSON");
        assertEquals("7", new JSONObject(json).getString("id"));
    }

    @Test
    public void actionButtonBroadcastReachesJsAndCancels() throws Exception {
        // The action is registered before a notification uses it.
        call("registerNotificationActions", new JSONArray("[\"Reply\"]"));
        call("presentLocalNotification", new JSONObject("{\"id\":\"9\",\"message\":\"m\",\"actions\":[\"Reply\"]}"));
        Notifications.tap(ctx, nm, 9, "Reply");
        ctx.idle(100);
        assertEquals("9", lastEvent("notificationActionReceived").getString("id"));
        // Handling the action is expected to also cancel the notification.
        assertNull(shadowOf(nm).getNotification(9));
    }

    @Test
    public void permissionsBadgeAndRegister() {
        shadowOf(nm).setNotificationsEnabled(false);
        // With notifications disabled, the permission check reports false.
        assertEquals(false, call("checkPermissions").value);

        call("setApplicationIconBadgeNumber", 3);
        // A badge of 3 shows as an active notification with number 3, and 0 removes it.
        assertEquals(3, nm.getActiveNotifications()[0].getNotification().number);
        call("setApplicationIconBadgeNumber", 0);
        assertEquals(0, nm.getActiveNotifications().length);

        call("requestPermissions", "sender");
        boolean started = false;
        for (Intent service : shadowOf(ctx.app).getAllStartedServices()) {
            // Searches all started services for one whose component is NotificationRegister.
            started |= NotificationRegister.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);
    }
}
