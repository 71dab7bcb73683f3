package com.fendalia.start.actions;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/**
 * {"host": "LeaveAndReturn"}: the user leaves the app (Home) and comes back: the activity is paused
 * and stopped, then restarted and resumed, as Android does.
 */
public class LeaveAndReturn implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        ctx.controller.pause().stop();
        ctx.idle(100);
        ctx.out.println("left the app: " + ctx.activity.getClass().getSimpleName() + " stopped");
        ctx.controller.restart().resume();
        ctx.idle(100);
        ctx.out.println("back in the app: " + ctx.activity.getClass().getSimpleName() + " resumed");
    }
}
