/*
 * Routes bridge calls from web pages to handlers registered per WebView. The SDK sees only
 * globalInterceptor, which looks up the calling page's WebView in mWeakMap and passes the call to
 * that WebView's BridgeJsCallInterceptor. That interceptor holds a name-to-handler map and runs
 * the matching handler on the main thread. The singleton's register methods create a WebView's
 * interceptor on first use.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.bridge.js.delegate.JsCallHandler;
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptor;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ByteBridgeInterceptorManager {
    private static ByteBridgeInterceptorManager instance;
    private final JsCallInterceptor globalInterceptor = new JsCallInterceptor() {
        @Override
        public boolean intercept(@NonNull String jsCallName, @Nullable JSONObject params, @NonNull JsBridgeContext context) {
            // A WebView with no registered interceptor falls through to the base class's own
            // decision.
            JsCallInterceptor interceptor = mWeakMap.get(context.getWebView());
            if (interceptor != null) {
                return interceptor.intercept(jsCallName, params, context);
            }
            return super.intercept(jsCallName, params, context);
        }
    };

    /**
     * WeakHashMap holds WebView keys weakly, so an entry disappears once its WebView is otherwise
     * unreachable, even without an unregister call; synchronizedMap guards each single map
     * operation.
     */
    private final Map<WebView, BridgeJsCallInterceptor> mWeakMap = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Lazily creates the single shared instance, taking the lock only while it is still null.
     */
    public static ByteBridgeInterceptorManager getInstance() {
        if (instance == null) {
            synchronized (ByteBridgeInterceptorManager.class) {
                if (instance == null) {
                    instance = new ByteBridgeInterceptorManager();
                }
            }
        }
        return instance;
    }

    private ByteBridgeInterceptorManager() {
    }

    public JsCallInterceptor getGlobalInterceptor() {
        return globalInterceptor;
    }


    public void removeAll() {
        mWeakMap.clear();
    }

    /**
     * 为 webView 注册 jsCallName 对应的处理函数
     */
    public void registerJsBridgeWithWebView(@NonNull WebView webView, @NonNull String jsCallName, @NonNull JsCallHandler jsCallHandler) {
        // The first registration for a WebView creates its interceptor; later ones add to it, and
        // a repeated name replaces the earlier handler.
        BridgeJsCallInterceptor interceptor = mWeakMap.get(webView);
        if (interceptor == null) {
            interceptor = new BridgeJsCallInterceptor();
            mWeakMap.put(webView, interceptor);
        }
        interceptor.registerJsHandler(jsCallName, jsCallHandler);
    }

    public void unregisterJsBridgeWithWebView(@NonNull WebView webView, @NonNull String jsCallName) {
        BridgeJsCallInterceptor interceptor = mWeakMap.get(webView);
        if (interceptor != null) {
            interceptor.unregisterJsHandler(jsCallName);
        }
    }

    /**
     * Drops the WebView's whole interceptor, so every one of its names stops being handled, unlike
     * the overload that removes a single name.
     */
    public void unregisterJsBridgeWithWebView(@NonNull WebView webView) {
        mWeakMap.remove(webView);
    }


    public static class BridgeJsCallInterceptor extends JsCallInterceptor {
        private final ConcurrentHashMap<String, JsCallHandler> mJsHandlerMap = new ConcurrentHashMap<>();
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        /**
         * Returns true only when a handler exists for the name, and an empty name is never
         * handled. The handler is posted to the main looper, so it runs after intercept has
         * already returned true.
         */
        @Override
        public boolean intercept(@NonNull String jsCallName, @Nullable JSONObject params,
                                 @NonNull JsBridgeContext context) {
            if (TextUtils.isEmpty(jsCallName)) {
                return false;
            }
            JsCallHandler handler = mJsHandlerMap.get(jsCallName);
            if (handler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.invoke(params, context);
                    }
                });
                return true;
            }

            return false;
        }

        @Override
        public void registerJsHandler(@NonNull String jsCallName, @NonNull JsCallHandler jsCallHandler) {
            if (TextUtils.isEmpty(jsCallName)) {
                return;
            }
            mJsHandlerMap.put(jsCallName, jsCallHandler);
        }

        public void unregisterJsHandler(@NonNull String jsCallName) {
            if (TextUtils.isEmpty(jsCallName)) {
                return;
            }
            mJsHandlerMap.remove(jsCallName);
        }

        @Override
        public void release() {
            mJsHandlerMap.clear();
        }
    }
}
