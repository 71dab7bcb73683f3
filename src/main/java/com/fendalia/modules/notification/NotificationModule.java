/*
 * Bridges JavaScript to Android notifications: calls from JS are passed to NotificationHelper to
 * show, schedule, cancel and clear local notifications, while incoming notifications, tapped
 * actions and registration tokens go back to JS through NotificationJSDelivery. A notification
 * reaches the module in an activity intent, through onNewIntent or getInitialNotification, and
 * getBundleFromIntent pulls it out of that intent. The module shares two non-exported broadcast
 * receivers: the token receiver, registered in the constructor, and the action receiver, rebuilt
 * by each registerNotificationActions call from the shared mActionsFilter.
 * onCatalystInstanceDestroy unregisters both. The foreground flag needs the application to be a
 * MainApplication.
 */
package com.fendalia.modules.notification;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.fendalia.MainApplication;
import com.fendalia.modules.utils.AppBadgeUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String LOG_TAG = "RNPushNotification";
    /**
     * Seeded with the current time and used only to fill in missing notification ids. nextInt
     * covers the full int range, so an id such as "-42" is possible; the action receiver parses it
     * back to -42 with Integer.parseInt.
     */
    private final Random mRandomNumberGenerator = new Random(System.currentTimeMillis());
    private NotificationHelper mNotificationHelper;
    private NotificationJSDelivery mJsDelivery;
    private Application mAppContext;
    private BroadcastReceiver mTokenReceiver;
    private BroadcastReceiver mActionsReceiver;
    /**
     * Shared by every registerNotificationActions call and never cleared, so actions registered
     * earlier keep matching after later calls.
     */
    private final IntentFilter mActionsFilter = new IntentFilter();

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);

        Application context = (Application) reactContext.getApplicationContext();
        mNotificationHelper = new NotificationHelper(context);
        mJsDelivery = new NotificationJSDelivery(reactContext);
        // The token receiver is registered once per module instance, so only token broadcasts sent
        // after construction reach JS; onCatalystInstanceDestroy unregisters it.
        registerNotificationsRegistration();
        mAppContext = (Application) reactContext.getApplicationContext();
    }


    @Override
    public Map<String, Object> getConstants() {
        // Empty, so JS sees no constants on this module.
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    /**
     * A "notification" bundle extra wins over everything else. Failing that, an intent with a
     * "google.message_id" extra is treated as a whole remote message and all its extras are used.
     * Any other intent gives null, which callers read as "no notification".
     */
    private Bundle getBundleFromIntent(Intent intent) {
        Bundle bundle = null;
        if (intent.hasExtra("notification")) {
            bundle = intent.getBundleExtra("notification");
        } else if (intent.hasExtra("google.message_id")) {
            bundle = intent.getExtras();
        }
        return bundle;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = this.getBundleFromIntent(intent);
        Log.w("onNewIntentForDev","hahahhahahha");
        if (bundle != null) {
            // "foreground" is true when MainApplication reports that the app is not in the
            // background.
            bundle.putBoolean("foreground", !((MainApplication) mAppContext).isBackground());
            // Writes the bundle, now with its foreground flag, back into the intent, so a later
            // getBundleFromIntent on this intent takes the "notification" branch.
            intent.putExtra("notification", bundle);
            mJsDelivery.notifyNotification(bundle);
        }
    }

    private void registerNotificationsRegistration() {
        // The action is the package name plus ".RNPushNotificationRegisteredToken", the same
        // string that NotificationRegister.sendRegistrationToken broadcasts.
        IntentFilter intentFilter = new IntentFilter(getReactApplicationContext().getPackageName() + ".RNPushNotificationRegisteredToken");

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        ContextCompat.registerReceiver(
                getReactApplicationContext(),
                mTokenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast without a "token" extra is still forwarded, with a null
                        // deviceToken.
                        String deviceToken = intent.getStringExtra("token");
                        WritableMap params = Arguments.createMap();
                        params.putString("deviceToken", deviceToken);
                        mJsDelivery.sendEvent("remoteNotificationRegistered", params);
                    }
                },
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    /**
     * Each action name gets the package prefix, e.g. "reply" becomes "<package>.reply". Every call
     * adds its actions to those of earlier calls and registers one receiver for them all in place
     * of the previous one.
     */
    private void registerNotificationsReceiveNotificationActions(ReadableArray actions) {
        for (int i = 0; i < actions.size(); i++) {
            String action = actions.getString(i);
            mActionsFilter.addAction(getReactApplicationContext().getPackageName() + "." + action);
        }
        // The old receiver is dropped before the new one is registered; otherwise it would stay
        // active with its smaller filter, and a matching broadcast would reach JS twice.
        if (mActionsReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mActionsReceiver);
        }

        ContextCompat.registerReceiver(
                getReactApplicationContext(),
                mActionsReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Bundle bundle = intent.getBundleExtra("notification");
                        // Broadcasts without a "notification" bundle are ignored.
                        if (bundle == null) {
                            return;
                        }
                        // JS is told about the action before any cancel, so a notification without
                        // an "id" is still reported but stays on screen.
                        mJsDelivery.notifyNotificationAction(bundle);

                        String id = bundle.getString("id");
                        if (id == null) {
                            return;
                        }
                        try {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // For example, id "17" cancels notification 17, while "abc" only logs
                            // a warning and cancels nothing.
                            notificationManager.cancel(Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            Log.w(LOG_TAG, "Invalid notification id: " + id);
                        }
                    }
                },
                mActionsFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    @ReactMethod
    public void requestPermissions(String sid) {
        ReactContext reactContext = getReactApplicationContext();
        Intent intent = new Intent(reactContext, NotificationRegister.class);
        try {
            intent.putExtra("senderID", sid);
            // Any exception from startService is logged and swallowed, so JS gets no error.
            reactContext.startService(intent);
        } catch (Exception e) {
            Log.d("EXCEPTION SERVICE::::::", "requestPermissions: " + e);
        }
    }

    @ReactMethod
    public void checkPermissions(Promise promise) {
        Context context = this.getReactApplicationContext();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);

        // Resolves with the current notification setting for this app and never asks the user for
        // anything.
        promise.resolve(managerCompat.areNotificationsEnabled());
    }

    @ReactMethod
    public void presentLocalNotification(ReadableMap details) {
        Bundle bundle = Arguments.toBundle(details);
        // Bundle.getString returns null both when "id" is absent and when it is not a String.
        // Arguments.toBundle stores JS numbers as doubles, so a numeric id is replaced by a random
        // one too.
        if (bundle.getString("id") == null) {
            bundle.putString("id", String.valueOf(mRandomNumberGenerator.nextInt()));
        }

        mNotificationHelper.sendToNotificationCentre(bundle);
    }

    @ReactMethod
    public void scheduleLocalNotification(ReadableMap info) {
        Bundle bundle = Arguments.toBundle(info);
        // Same id rule as presentLocalNotification, so the scheduled notification can later be
        // cancelled by its id.
        if (bundle.getString("id") == null) {
            String randomInt = String.valueOf(mRandomNumberGenerator.nextInt());
            bundle.putString("id", randomInt);
        }

        mNotificationHelper.sendNotificationScheduled(bundle);
    }

    /**
     * Exposes the notification carried by the current activity's intent (if it exists),
     * e.g. when the app is launched by tapping a notification.
     */
    @ReactMethod
    public void getInitialNotification(Promise promise) {
        WritableMap result = Arguments.createMap();
        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            // With no activity, JS receives an empty map rather than an error.
            promise.resolve(result);
            return;
        }
        Intent intent = activity.getIntent();
        Bundle bundle = getBundleFromIntent(intent);
        if (bundle != null) {
            bundle.putBoolean("foreground", !((MainApplication) mAppContext).isBackground());
            // "dataJSON" is set only when the launch intent carries a notification; otherwise the
            // result stays empty.
            result.putString("dataJSON", mJsDelivery.convertJSON(bundle));
        }
        promise.resolve(result);
    }

    @ReactMethod
    public void setApplicationIconBadgeNumber(int number)
    {
        AppBadgeUtil.INSTANCE.setBadge(getReactApplicationContext(), number);
    }

    @ReactMethod
    public void cancelAllLocalNotifications() {
        // Cancels pending scheduled notifications and then removes the ones already shown.
        mNotificationHelper.cancelAllScheduledNotifications();
        mNotificationHelper.clearNotifications();
    }

    @ReactMethod
    public void cancelLocalNotifications(ReadableMap userInfo) {
        // The JS map is passed on unchanged, and NotificationHelper decides which scheduled
        // notifications it matches.
        mNotificationHelper.cancelScheduledNotification(userInfo);
    }

    @ReactMethod
    public void clearLocalNotification(int notificationID) {
        mNotificationHelper.clearNotification(notificationID);
    }

    @ReactMethod
    public void subscribeToTopic(String topic) {
    }

    @ReactMethod
    public void registerNotificationActions(ReadableArray actions) {
        // Each call adds to the actions of earlier calls; see the Javadoc above
        // registerNotificationsReceiveNotificationActions.
        registerNotificationsReceiveNotificationActions(actions);
    }

    @Override
    public String getName() {
        // JS looks up this module by the name "Notification".
        return "Notification";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // After a JS reload the new instance registers its own receivers.
        super.onCatalystInstanceDestroy();
        // Unregistered without a check because the constructor always registers it; the action
        // receiver exists only once registerNotificationActions has run.
        getReactApplicationContext().unregisterReceiver(mTokenReceiver);
        if (mActionsReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mActionsReceiver);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(Activity act, int req, int res, Intent data) {
        // Forwards the listener callback to the three-argument overload, dropping the activity.
        this.onActivityResult(req, res, data);
    }
}
