// Stand-in for the JS-bridge SDK's JsCallHandler (maker's SDK, not fetched): handles one bridge method.
package com.bytedance.sdk.bridge.js.delegate;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import org.json.JSONObject;

public interface JsCallHandler {
    void invoke(JSONObject params, JsBridgeContext context);

    void onTerminate();
}
