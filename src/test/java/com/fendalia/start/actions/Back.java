package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/** {"host": "Back"}: presses the Back key; prints whether the task went to the background and the activity stayed. */
public class Back implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        ctx.activity.onBackPressed();
        ctx.idle(100);
        ctx.out.println("back: task moved to back=" + shadowOf(ctx.activity).isTaskMovedToBack()
                + ", activity finishing=" + ctx.activity.isFinishing());
    }
}
