/*
 * Creates one RNFeelGoodWebView per JS instance and declares the two direct events that view can
 * send, so JS receives each event as a prop named after it.
 */
package com.fendalia.modules.feelgood;

import com.fendalia.modules.feelgood.events.FeelGoodWebViewErrorEvent;
import com.fendalia.modules.feelgood.events.FeelGoodWebViewLoadEvent;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * View manager of the JS component "RNFeelGoodWebView", with its load and error events.
 */
public class RNFeelGoodWebViewManager extends ViewGroupManager<RNFeelGoodWebView> {
    public static final String REACT_CLASS = "RNFeelGoodWebView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNFeelGoodWebView createViewInstance(ThemedReactContext reactContext) {
        return new RNFeelGoodWebView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event name also serves as its registrationName, giving the JS props
        // onFeelGoodWebViewLoad and onFeelGoodWebViewError; these keys must match the names the
        // events report from getEventName.
        Map<String, Object> events = new HashMap<>();
        events.put(FeelGoodWebViewLoadEvent.EVENT_NAME,
                Collections.singletonMap("registrationName", FeelGoodWebViewLoadEvent.EVENT_NAME));
        events.put(FeelGoodWebViewErrorEvent.EVENT_NAME,
                Collections.singletonMap("registrationName", FeelGoodWebViewErrorEvent.EVENT_NAME));
        return events;
    }
}
