/*
 * Runs, one at a time, each service whose start the shadow application recorded, through a
 * Robolectric service controller, and calls ctx.idle(100) after each one.
 */
package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** {"host": "RunServices"}: Android runs each service the app started since the last call. */
public class RunServices implements HostAction {
    @Override
    @SuppressWarnings("unchecked")
    public void run(StartContext ctx, JSONObject step) throws Exception {
        Intent intent;
        // getNextStartedService removes the intent it returns, so a later call sees only newer
        // starts, and a service started during this loop is run in the same call.
        while ((intent = shadowOf(ctx.app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            ctx.out.println("running " + type.getSimpleName() + " " + intent.getExtras());
            // An IntentService is created, handles its intent and is destroyed; any other service
            // is created and gets onStartCommand with flags 0 and startId 1, and is left created.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
            ctx.idle(100);
        }
    }
}
