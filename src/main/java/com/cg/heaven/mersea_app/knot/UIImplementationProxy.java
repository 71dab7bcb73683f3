/*
 * Wraps two view operations, each forwarding its arguments unchanged to the original through
 * Knot.callOrigin. Because the Throwable is swallowed, a failing call returns normally, keeping
 * whatever the original did before it threw.
 */
package com.cg.heaven.mersea_app.knot;

import com.bytedance.knot.base.Knot;
import com.fendalia.modules.utils.Logger;
import com.facebook.react.bridge.ReadableArray;

//捕获 UIImplementation 原方法抛出的异常，只记录日志
public class UIImplementationProxy {

    public static void assertViewExists(int reactTag, String methodName) {
        try {
            Knot.callOrigin(reactTag, methodName);
        } catch (Throwable throwable) {
            Logger.d(UIImplementationProxy.class.getSimpleName(), throwable.getMessage());
        }
    }

    public static void setChildren(int viewTag, ReadableArray childrenTags) {
        try {
            Knot.callOrigin(viewTag, childrenTags);
        } catch (Throwable throwable) {
            Logger.d(UIImplementationProxy.class.getSimpleName(), throwable.getMessage());
        }
    }
}
