/*
 * Handles the broadcast for a scheduled notification. It reads the Bundle from the "notification"
 * extra, passes its "id" to NotificationHelper.forgetScheduled and then posts it through
 * sendToNotificationCentre. An intent without that extra is ignored.
 */
package com.fendalia.modules.notification;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the alarm of a scheduled notification and posts it.
 */
public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("notification");
        if (bundle == null) {
            return;
        }
        NotificationHelper helper = new NotificationHelper((Application) context.getApplicationContext());
        helper.forgetScheduled(bundle.getString("id"));
        helper.sendToNotificationCentre(bundle);
    }
}
