// Stand-in for the JS-bridge SDK's JsBridgeContext (maker's SDK, not fetched): one page call; callback() answers it in the page.
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeContext {
    private final WebView webView;
    private final String callbackId;

    public JsBridgeContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WebView getWebView() {
        return webView;
    }

    public void callback(BridgeResult result) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "callback");
            msg.put("callback_id", callbackId);
            msg.put("code", result.getCode());
            msg.put("data", result.getData() == null ? new JSONObject() : result.getData());
            JsbridgeEventHelper.INSTANCE.sendToPage(msg, webView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
