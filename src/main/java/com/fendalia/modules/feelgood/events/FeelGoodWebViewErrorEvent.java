/*
 * A pooled event that carries a load error to JS. obtain takes an instance from the pool or makes
 * one and sets the view tag and payload; dispatch writes the payload map to the emitter; onDispose
 * hands the instance back for the next obtain.
 */
package com.fendalia.modules.feelgood.events;

import androidx.core.util.Pools;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * View event sent when an RNFeelGoodWebView fails to load its survey page; payload {code, message, taskId}.
 */
public class FeelGoodWebViewErrorEvent extends Event<FeelGoodWebViewErrorEvent> {
    public static final String EVENT_NAME = "onFeelGoodWebViewError";

    /**
     * Holds at most three idle instances, and because it is synchronized, acquire and release may
     * happen on different threads.
     */
    private static final Pools.SynchronizedPool<FeelGoodWebViewErrorEvent> EVENTS_POOL = new Pools.SynchronizedPool<>(3);

    private int mCode;
    private String mMessage;
    private String mTaskId;

    private FeelGoodWebViewErrorEvent() {
    }

    public static FeelGoodWebViewErrorEvent obtain(int viewTag, int code, String message, String taskId) {
        FeelGoodWebViewErrorEvent event = EVENTS_POOL.acquire();
        if (event == null) {
            event = new FeelGoodWebViewErrorEvent();
        }
        // init overwrites every field, so a reused instance carries no values from its previous
        // error.
        event.init(viewTag, code, message, taskId);
        return event;
    }

    private void init(int viewTag, int code, String message, String taskId) {
        super.init(viewTag);
        mCode = code;
        mMessage = message;
        mTaskId = taskId;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putInt("code", mCode);
        // A null message or task id reaches JS as null.
        event.putString("message", mMessage);
        event.putString("taskId", mTaskId);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    @Override
    public void onDispose() {
        EVENTS_POOL.release(this);
    }
}
