/*
 * After an idle, drains the activity intents the app started and prints each with its extras; an
 * intent carrying another in EXTRA_INTENT, as a chooser does, also prints the inner one.
 */
package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/** {"host": "StartedActivities"}: prints each screen the app opened since the last call (other apps' messages, the chooser). */
public class StartedActivities implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        // The idle, for "wait" (default 500), runs before the queue is read.
        ctx.idle(step.optLong("wait", 500));
        Intent intent;
        while ((intent = shadowOf(ctx.app).getNextStartedActivity()) != null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            ctx.out.println("started " + intent + " " + extras(intent.getExtras())
                    + (inner != null ? " chooser for " + inner + " " + extras(inner.getExtras()) : ""));
        }
    }

    /**
     * Builds "{k=v, }" with a trailing separator, e.g. one extra TEXT="hi" gives
     * "{android.intent.extra.TEXT=hi, }"; a null bundle gives "{}"; EXTRA_INTENT is skipped since
     * the inner intent is printed on its own.
     */
    private static String extras(Bundle b) {
        StringBuilder s = new StringBuilder("{");
        if (b != null) {
            for (String k : b.keySet()) {
                if (!Intent.EXTRA_INTENT.equals(k)) {
                    s.append(k).append('=').append(b.get(k)).append(", ");
                }
            }
        }
        return s.append('}').toString();
    }
}
