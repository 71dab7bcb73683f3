package com.fendalia.start.actions;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/**
 * {"host": "SurveyServer", "events": {event: [{id, delay?, setting: {title}?}]}}: starts the loopback
 * survey server holding those tasks and points FeelGood at it (System property feelgood.server.url).
 */
public class SurveyServer implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        ctx.out.println("survey server " + com.bytedance.feelgood.server.SurveyServer.start(step.getJSONObject("events")).url());
    }
}
