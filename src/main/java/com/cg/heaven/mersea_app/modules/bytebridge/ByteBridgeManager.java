/*
 * Lets React Native code drive a JavaScript bridge inside a WebView nested under a React view.
 * Each React method first locates the WebView through resolveWebView and then works on it in a
 * callback. installBridgeEngine hooks the page into the bridge SDK and returns the WebView's
 * hashCode as a bridge id. A page call to a name added with registerBridge becomes a
 * tt_bridge_method_call_event carrying bridgeId and callId, and React code answers by passing both
 * back to bridgeCallback.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.delegate.JsCallHandler;
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptorManager;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.fendalia.modules.utils.ReactNativeJson;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = ByteBridgeManager.MODULE_NAME)
public class ByteBridgeManager extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "ByteBridgeManager";
    public static final String TTBridgeMethodCallEvent = "tt_bridge_method_call_event";

    /**
     * Keyed by WebView.hashCode(), the same number handed to React as bridgeId; each entry holds
     * the pending page calls of one WebView.
     */
    private SparseArray<ByteBridgeCaller> mCallerSparseArray = new SparseArray<>();

    /**
     * Adds the shared global interceptor to the SDK's interceptor list so page calls reach the
     * per-WebView handlers; onCatalystInstanceDestroy removes it again.
     */
    public ByteBridgeManager(ReactApplicationContext reactContext) {
        super(reactContext);
        JsCallInterceptorManager.INSTANCE.addInterceptor(ByteBridgeInterceptorManager.getInstance().getGlobalInterceptor());
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("TTBridgeMethodCallEvent", TTBridgeMethodCallEvent);
        return constants;
    }

    /**
     * Resolves with the bridge id that bridgeCallback expects. Calling it again for the same
     * WebView puts a fresh ByteBridgeCaller under the same key, so calls still awaiting a reply
     * can no longer be answered.
     */
    @ReactMethod
    public void installBridgeEngine(final int viewId, final Promise promise) {
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
                mCallerSparseArray.put(webView.hashCode(), new ByteBridgeCaller());
                promise.resolve(webView.hashCode());
            }
        };
        resolveWebView(viewId, promise, callback);
    }

    @ReactMethod
    public void uninstallBridgeEngine(final int viewId, final Promise promise) {
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                ByteBridgeCaller caller = mCallerSparseArray.get(webView.hashCode());
                if (caller != null) {
                    caller.clear();
                }
                // Removing the WebView's interceptor as well means later page calls to its
                // registered names are no longer routed to this module.
                mCallerSparseArray.remove(webView.hashCode());
                ByteBridgeInterceptorManager.getInstance().unregisterJsBridgeWithWebView(webView);
                promise.resolve(null);
            }
        };
        resolveWebView(viewId, promise, callback);
    }

    /**
     * Each name gets its own BridgeJsCallHandler so the emitted event can report which name the
     * page called; registering a name again replaces its handler.
     */
    @ReactMethod
    public void registerBridge(final int viewId, final ReadableArray bridgeNames, final Promise promise) {
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                for (int i = 0; i < bridgeNames.size(); i++) {
                    String bridgeName = bridgeNames.getString(i);
                    ByteBridgeInterceptorManager.getInstance()
                            .registerJsBridgeWithWebView(webView, bridgeName, new BridgeJsCallHandler(bridgeName));
                }
                promise.resolve(webView.hashCode());
            }
        };
        resolveWebView(viewId, promise, callback);
    }

    @ReactMethod
    public void unregisterBridge(final int viewId, final ReadableArray bridgeNames, final Promise promise) {
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                for (int i = 0; i < bridgeNames.size(); i++) {
                    ByteBridgeInterceptorManager.getInstance()
                            .unregisterJsBridgeWithWebView(webView, bridgeNames.getString(i));
                }
                promise.resolve(null);
            }
        };
        resolveWebView(viewId, promise, callback);
    }

    /**
     * params must hold bridgeId and callId from an earlier tt_bridge_method_call_event, plus a
     * code from ByteBridgeConst. viewId only has to resolve to some WebView, because the caller is
     * looked up by bridgeId alone.
     */
    @ReactMethod
    public void bridgeCallback(final int viewId, final ReadableMap params, final Promise promise) {
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                if (!params.hasKey("bridgeId") || !params.hasKey("callId") || !params.hasKey("code")) {
                    promise.reject(new Error("callback params error"));
                    return;
                }
                int bridgeId = params.getInt("bridgeId");
                int callId = params.getInt("callId");
                int code = params.getInt("code");
                ReadableMap data = null;
                if (params.hasKey("data")) {
                    data = params.getMap("data");
                }
                ByteBridgeCaller caller = mCallerSparseArray.get(bridgeId);
                if (caller != null) {
                    // If data cannot be converted, the call stays pending and the promise is
                    // rejected.
                    try {
                        caller.callback(callId, code, ReactNativeJson.convertMapToJson(data));
                    } catch (JSONException e) {
                        promise.reject(e);
                        return;
                    }
                }
                // An unknown bridgeId, or a callId that was already answered, still resolves the
                // promise without reaching the page.
                promise.resolve(null);
            }
        };
        resolveWebView(viewId, promise, callback);
    }

    @ReactMethod
    public void sendEvent(final int viewId, final String event, final ReadableMap params, final Promise promise) {
        // Checked before queueing, so an empty event name rejects at once without waiting for the
        // UI block.
        if (TextUtils.isEmpty(event)) {
            promise.reject("-1", "event can not empty");
            return;
        }
        IFindCallback callback = new IFindCallback() {
            @Override
            public void onFind(WebView webView) {
                try {
                    // Any failure in conversion or sending rejects the promise instead of escaping
                    // the UI block.
                    JSONObject data = ReactNativeJson.convertMapToJson(params);
                    JsbridgeEventHelper.INSTANCE.sendEvent(event, data, webView);
                    promise.resolve(null);
                } catch (Throwable throwable) {
                    promise.reject(throwable);
                }
            }
        };
        resolveWebView(viewId, promise, callback);
    }


    /* ***************** byte bridge ********************* */
    private void resolveWebView(final int viewId, final Promise promise, final IFindCallback callback) {
        // The lookup and callback are queued with addUIBlock, so they run when the UI manager
        // executes the block, not within this call, and the promise settles from there. A missing
        // WebView rejects with code -1, and an exception from resolveView or the callback is
        // printed and rejects the promise.
        final ReactApplicationContext reactContext = getReactApplicationContext();
        final UIBlock viewResolver = new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager rnManager) {
                try {
                    View view = rnManager.resolveView(viewId);
                    WebView webView = findViewWebView(view);
                    if (webView == null) {
                        if (promise != null) {
                            promise.reject("-1", "can not find WebView");
                        }
                        return;
                    }
                    callback.onFind(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (promise != null) {
                        promise.reject(e);
                    }
                }
            }
        };

        reactContext.getNativeModule(UIManagerModule.class).addUIBlock(viewResolver);
    }

    /**
     * Depth-first search in child index order, starting with the view itself, that returns the
     * first WebView found or null. Example: if child 0 wraps WebView A and child 1 is WebView B,
     * child 0 is searched fully first, so A is returned.
     */
    private WebView findViewWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        View child;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                child = group.getChildAt(i);
                WebView target = findViewWebView(child);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    private void sendBridgeMethodCallEvent(WritableMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(TTBridgeMethodCallEvent, params);
    }

    /**
     * Created per registered name; it runs on the main thread because BridgeJsCallInterceptor
     * posts it there.
     */
    private class BridgeJsCallHandler implements JsCallHandler {

        private String mBridgeName = "";

        public BridgeJsCallHandler(String bridgeName) {
            mBridgeName = bridgeName;
        }

        @Override
        public void invoke(@Nullable JSONObject jsonObject, @NonNull JsBridgeContext jsBridgeContext) {
            WebView webView = jsBridgeContext.getWebView();
            // With no WebView nothing is stored or emitted, so the page call gets no reply.
            if (webView != null) {
                ByteBridgeCaller caller = mCallerSparseArray.get(webView.hashCode());
                // If the engine was never installed, or was uninstalled, a caller is created here
                // so the call still gets an id and can be answered.
                if (caller == null) {
                    caller = new ByteBridgeCaller();
                    mCallerSparseArray.put(webView.hashCode(), caller);
                }
                int callId = caller.addCallback(jsBridgeContext);
                WritableMap map = Arguments.createMap();
                map.putInt("bridgeId", webView.hashCode());
                map.putInt("callId", callId);
                map.putString("bridgeName", mBridgeName);
                try {
                    // If params cannot be converted, the event is still sent, only without a
                    // params key.
                    map.putMap("params", ReactNativeJson.convertJsonToMap(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendBridgeMethodCallEvent(map);
            }
        }

        @Override
        public void onTerminate() {
        }
    }

    /**
     * Clears all per-WebView interceptors and detaches the global interceptor, so page calls stop
     * reaching this module after teardown.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ByteBridgeInterceptorManager.getInstance().removeAll();
        JsCallInterceptorManager.INSTANCE.removeInterceptor(ByteBridgeInterceptorManager.getInstance().getGlobalInterceptor());
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Called by resolveWebView only after a WebView was found.
     */
    interface IFindCallback {

        void onFind(WebView webView);
    }
}
