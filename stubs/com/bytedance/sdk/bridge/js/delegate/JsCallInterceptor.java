// Stand-in for the JS-bridge SDK's JsCallInterceptor (maker's SDK, not fetched): claims page calls for the handlers registered on it.
package com.bytedance.sdk.bridge.js.delegate;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsCallInterceptor {
    private final Map<String, JsCallHandler> handlers = new ConcurrentHashMap<>();

    /** Returns true when the call is taken here; false lets the next interceptor or the SDK have it. */
    public boolean intercept(String jsCallName, JSONObject params, JsBridgeContext context) {
        JsCallHandler handler = jsCallName == null ? null : handlers.get(jsCallName);
        if (handler == null) {
            return false;
        }
        handler.invoke(params, context);
        return true;
    }

    public void registerJsHandler(String jsCallName, JsCallHandler handler) {
        handlers.put(jsCallName, handler);
    }

    public void release() {
        for (JsCallHandler handler : handlers.values()) {
            handler.onTerminate();
        }
        handlers.clear();
    }
}
