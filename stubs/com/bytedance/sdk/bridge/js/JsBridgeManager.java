// Stand-in for the JS-bridge SDK's JsBridgeManager (maker's SDK, not fetched): gives a WebView the JavaScript interface pages call the bridge through.
package com.bytedance.sdk.bridge.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptor;
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptorManager;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeManager {
    public static final JsBridgeManager INSTANCE = new JsBridgeManager();
    /** Name of the object pages see: ByteBridge.call(name, paramsJson, callbackId). */
    public static final String INTERFACE_NAME = "ByteBridge";

    public void delegateJavaScriptInterface(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(webView), INTERFACE_NAME);
    }

    public static class JsInterface {
        private final WebView webView;

        JsInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(String name, String params, String callbackId) {
            JsBridgeContext context = new JsBridgeContext(webView, callbackId);
            JSONObject json = null;
            try {
                json = TextUtils.isEmpty(params) ? null : new JSONObject(params);
            } catch (JSONException e) {
                context.callback(BridgeResult.Companion.createErrorResult(BridgeResult.CODE.PARAMS_ERROR.getValue()));
                return;
            }
            if (name != null && BridgeManager.INSTANCE.getBridgeConfig().getIgnoreNameSpace()) {
                name = name.substring(name.lastIndexOf('.') + 1);
            }
            for (JsCallInterceptor interceptor : JsCallInterceptorManager.INSTANCE.getInterceptors()) {
                if (interceptor.intercept(name, json, context)) {
                    return;
                }
            }
            context.callback(BridgeResult.Companion.createErrorResult(BridgeResult.CODE.NOT_FOUND.getValue()));
        }
    }
}
