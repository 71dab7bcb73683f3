package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bytedance.push.BDPush;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The push server and the user. {"host": "Push"} prints whether push was started and with which
 * ids; {"host": "Push", "click": {"id": 1, "open_url": "snssdk3711://..."}} hands a push in and
 * clicks it, then opens the screens it starts (PushActivity, then the activity it forwards to).
 */
public class Push implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        if (!step.has("click")) {
            ctx.out.println("push started with " + BDPush.getPushService().getStartParams());
        } else {
            ctx.out.println("onClickPush returned " + BDPush.getPushService().clickPush(ctx.app, step.getJSONObject("click")));
            open(ctx);
        }
    }

    /** Opens each started activity: a new one is created, the running one gets a new intent. */
    public static void open(StartContext ctx) throws Exception {
        Intent intent;
        while ((intent = shadowOf(ctx.app).getNextStartedActivity()) != null) {
            ctx.out.println("started " + intent.toUri(0));
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(ctx.app.getPackageManager()));
            }
            if (intent.getComponent() == null) {
                ctx.out.println("no activity on the device handles it");
                continue;
            }
            if (intent.getComponent().getClassName().equals(ctx.activity.getClass().getName()) && !ctx.activity.isDestroyed()) {
                ctx.out.println(ctx.activity.getClass().getSimpleName() + " gets the new intent");
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(ctx.activity, intent);
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                ctx.out.println(type.getSimpleName() + (controller.get().isFinishing() ? " finished" : " open"));
                if (type == ctx.activity.getClass()) { // started again after it was ended
                    ctx.activity = controller.get();
                    ctx.controller = controller;
                }
            }
            ctx.idle(100);
        }
    }
}
