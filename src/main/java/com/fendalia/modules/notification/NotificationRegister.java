/*
 * IntentService that requestPermissions starts with a "senderID" extra; sendRegistrationToken
 * broadcasts a "token" extra under the action that NotificationModule's token receiver forwards to
 * JS as remoteNotificationRegistered.
 */
package com.fendalia.modules.notification;

import android.app.IntentService;
import android.content.Intent;

public class NotificationRegister extends IntentService {
    private static final String TAG = "RNPushNotification";

    public NotificationRegister() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {}

    /**
     * Broadcasts the registration token within the app.
     *
     * @param token The new token.
     */
    private void sendRegistrationToken(String token) {
        Intent registrationComplete = new Intent(getPackageName() + ".RNPushNotificationRegisteredToken");
        registrationComplete.putExtra("token", token);
        sendBroadcast(registrationComplete);
    }
}
