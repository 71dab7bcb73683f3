package com.fendalia.start.actions;

import com.facebook.react.bridge.ReadableMap;
import com.fendalia.start.JsSide;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import java.util.List;

import org.json.JSONObject;

/**
 * The JS side answering the last "tt_bridge_method_call_event" as RN JS would:
 * {"host": "BridgeAnswer", "tag": 42, "code": 1, "data": {...}} calls ByteBridgeManager.bridgeCallback
 * with that event's bridgeId and callId.
 */
public class BridgeAnswer implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        List<JsSide.Emitted> calls = ctx.js.events("tt_bridge_method_call_event");
        if (calls.isEmpty()) {
            ctx.out.println("no bridge call to answer");
            return;
        }
        ReadableMap call = (ReadableMap) calls.get(calls.size() - 1).data;
        JSONObject params = new JSONObject().put("bridgeId", call.getInt("bridgeId")).put("callId", call.getInt("callId"))
                .put("code", step.getInt("code")).put("data", step.optJSONObject("data"));
        ctx.js.call("ByteBridgeManager.bridgeCallback", step.getInt("tag"), params).await(5000);
    }
}
