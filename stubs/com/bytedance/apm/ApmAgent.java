// Stand-in for the APM SDK's ApmAgent (maker's SDK, not fetched): monitor logs and events, recorded by Apm.
package com.bytedance.apm;

import org.json.JSONObject;

public class ApmAgent {
    public static void monitorCommonLog(String logType, JSONObject log) {
        Apm.record("commonLog " + logType + " " + log);
    }

    public static void monitorStatusAndEvent(String service, int status, JSONObject category, JSONObject metric,
                                             JSONObject extra) {
        Apm.record("event " + service + " status=" + status + " category=" + category + " metric=" + metric
                + " extra=" + extra);
    }
}
