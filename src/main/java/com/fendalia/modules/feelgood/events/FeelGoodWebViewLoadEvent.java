/*
 * A pooled event telling JS that a survey page opened. obtain reuses an idle instance or allocates
 * one and fills in the tag and task id, dispatch sends {taskId} to the emitter, and onDispose
 * returns the instance to the pool.
 */
package com.fendalia.modules.feelgood.events;

import androidx.core.util.Pools;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * View event sent when an RNFeelGoodWebView has loaded its survey page; payload {taskId}.
 */
public class FeelGoodWebViewLoadEvent extends Event<FeelGoodWebViewLoadEvent> {
    public static final String EVENT_NAME = "onFeelGoodWebViewLoad";

    /**
     * Up to three idle instances are kept; the pool is synchronized, so events may be obtained and
     * disposed on different threads.
     */
    private static final Pools.SynchronizedPool<FeelGoodWebViewLoadEvent> EVENTS_POOL = new Pools.SynchronizedPool<>(3);

    private String mTaskId;

    private FeelGoodWebViewLoadEvent() {
    }

    public static FeelGoodWebViewLoadEvent obtain(int viewTag, String taskId) {
        FeelGoodWebViewLoadEvent event = EVENTS_POOL.acquire();
        if (event == null) {
            event = new FeelGoodWebViewLoadEvent();
        }
        event.init(viewTag, taskId);
        return event;
    }

    private void init(int viewTag, String taskId) {
        super.init(viewTag);
        mTaskId = taskId;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putString("taskId", mTaskId);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    @Override
    public void onDispose() {
        // After release, obtain may hand this instance out again, so no caller may keep using it.
        EVENTS_POOL.release(this);
    }
}
