// Stand-in for the JS-bridge SDK's JsbridgeEventHelper (maker's SDK, not fetched): posts messages into the page with evaluateJavascript.
package com.bytedance.sdk.bridge.js.spec;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsbridgeEventHelper {
    public static final JsbridgeEventHelper INSTANCE = new JsbridgeEventHelper();
    /** Function the page defines to receive native messages. */
    public static final String PAGE_HANDLER = "window.onByteBridgeMessage";

    public void sendEvent(String event, JSONObject data, WebView webView) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("type", "event");
        msg.put("event", event);
        msg.put("data", data == null ? new JSONObject() : data);
        sendToPage(msg, webView);
    }

    void sendToPage(JSONObject msg, final WebView webView) {
        if (webView == null) {
            return;
        }
        final String script = PAGE_HANDLER + " && " + PAGE_HANDLER + "(" + msg + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
