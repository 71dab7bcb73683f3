/*
 * Sends web view error and load events to JavaScript. Both methods take the view's ReactContext,
 * move to the native modules queue thread, and obtain an event addressed to the view's id. They
 * then dispatch it through UIManagerModule's EventDispatcher, so JS receives it on the component
 * with that id.
 */
package com.fendalia.modules.feelgood;

import android.view.ViewGroup;

import com.fendalia.modules.feelgood.events.FeelGoodWebViewErrorEvent;
import com.fendalia.modules.feelgood.events.FeelGoodWebViewLoadEvent;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

public class FeelGoodWebViewHelper {
    public static void emitWebViewErrorEvent(final ViewGroup view, final int code, final String message, final String taskId) {
        // The cast requires the view to have been created with a ReactContext.
        final ReactContext reactContext = (ReactContext) view.getContext();
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                // view.getId() is the React tag, which routes the event to the matching JS
                // component; the load event at 724 is routed the same way.
                FeelGoodWebViewErrorEvent event = FeelGoodWebViewErrorEvent.obtain(view.getId(), code, message, taskId);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
            }
        });
    }

    public static void emitWebViewLoadedEvent(final ViewGroup view, final String taskId) {
        final ReactContext reactContext = (ReactContext) view.getContext();
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                FeelGoodWebViewLoadEvent event = FeelGoodWebViewLoadEvent.obtain(view.getId(), taskId);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
            }
        });
    }
}
