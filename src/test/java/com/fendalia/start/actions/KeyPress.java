/*
 * Sends a named key to the current activity one or more times, idling between presses so the app
 * can react before the next one.
 */
package com.fendalia.start.actions;

import android.app.Activity;
import android.view.KeyEvent;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/** {"host": "KeyPress", "key": "D", "times": 2, "gap": 100}: presses a key on the activity, gap ms apart. */
public class KeyPress implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + step.optString("key", "D"));
        for (int i = 0; i < step.optInt("times", 1); i++) {
            // The gap comes only between presses: times 3 with gap 100 idles 200 ms in all.
            if (i > 0) {
                ctx.idle(step.optLong("gap", 100));
            }
            press(ctx.activity, code);
        }
        ctx.out.println("pressed " + step.optString("key", "D") + " x" + step.optInt("times", 1));
    }

    public static void press(Activity activity, int code) {
        // Down, then up: the pair a real key press delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
