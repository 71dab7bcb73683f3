package com.fendalia.start.actions;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * The web page's part of the JS bridge (no JS runs under Robolectric):
 * {"host": "BridgePage", "tag": 42, "method": "getUser", "params": {...}, "callbackId": "cb1"} calls the
 * bridge interface as the page would; without "method" it only prints what the page last received.
 */
public class BridgePage implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        WebView webView = ctx.rootView().findViewById(step.getInt("tag"));
        if (step.has("method")) {
            Object bridge = Shadows.shadowOf(webView).getJavascriptInterface(JsBridgeManager.INTERFACE_NAME);
            if (bridge == null) {
                ctx.out.println("page: no bridge interface installed");
                return;
            }
            JSONObject params = step.optJSONObject("params");
            ((JsBridgeManager.JsInterface) bridge).call(step.getString("method"),
                    params == null ? null : params.toString(), step.optString("callbackId", "1"));
        }
        ctx.idle(100);
        ctx.out.println("page received: " + Shadows.shadowOf(webView).getLastEvaluatedJavascript());
    }
}
