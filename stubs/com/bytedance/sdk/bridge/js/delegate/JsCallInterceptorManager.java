// Stand-in for the JS-bridge SDK's JsCallInterceptorManager (maker's SDK, not fetched): the interceptors every page call passes, in order.
package com.bytedance.sdk.bridge.js.delegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsCallInterceptorManager {
    public static final JsCallInterceptorManager INSTANCE = new JsCallInterceptorManager();

    private final List<JsCallInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public void addInterceptor(JsCallInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(JsCallInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public List<JsCallInterceptor> getInterceptors() {
        return interceptors;
    }
}
