/*
 * Wraps a decoded code result as a React Native event for the JavaScript side, reusing instances
 * from a small synchronized pool. obtain takes a pooled instance or builds one, then init sets the
 * view tag and result. dispatch turns the text, type and non-null points into a map. onDispose
 * hands the instance back to the pool.
 */
package com.bytedance.empower.app.scancode.events;

import androidx.core.util.Pools;

import com.bytedance.empower.app.scancode.RCTCameraViewManager;
import com.bytedance.empower.app.scancode.enigma.Enigma;
import com.bytedance.empower.app.scancode.enigma.TdPoint;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ScanCodeReadEvent extends Event<ScanCodeReadEvent> {
    /**
     * The pool keeps at most three released instances; further releases are not retained.
     */
    private static final Pools.SynchronizedPool<ScanCodeReadEvent>
            EVENTS_POOL =
            new Pools.SynchronizedPool<>(3);

    private Enigma mBarCode;

    private ScanCodeReadEvent() {
    }

    public static ScanCodeReadEvent obtain(int viewTag, Enigma enigma) {
        ScanCodeReadEvent event = EVENTS_POOL.acquire();
        if (event == null) {
            event = new ScanCodeReadEvent();
        }
        event.init(viewTag, enigma);
        return event;
    }

    private void init(int viewTag, Enigma barCode) {
        super.init(viewTag);
        mBarCode = barCode;
    }

    @Override
    public short getCoalescingKey() {
        // hashCode may be negative and % keeps its sign, so keys fall in -32766..32766; e.g. hash
        // 40000 gives 40000 % 32767 = 7233.
        return (short) (mBarCode.getText().hashCode() % Short.MAX_VALUE);
    }

    @Override
    public String getEventName() {
        return RCTCameraViewManager.Events.EVENT_ON_BAR_CODE_READ.toString();
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        event.putString("text", mBarCode.getText());
        event.putInt("type", mBarCode.getType());

        WritableArray bounds = Arguments.createArray();
        for (TdPoint point : mBarCode.getPoints()) {
            // Null points are skipped, so bounds can hold fewer entries than getPoints returns.
            if (point == null) {
                continue;
            }
            WritableMap pointMap = Arguments.createMap();
            pointMap.putDouble("x", point.getX());
            pointMap.putDouble("y", point.getY());
            bounds.pushMap(pointMap);
        }
        event.putArray("bounds", bounds);

        return event;
    }

    @Override
    public void onDispose() {
        // After this the instance may be handed out again by obtain, so it must not be kept.
        EVENTS_POOL.release(this);
    }
}
