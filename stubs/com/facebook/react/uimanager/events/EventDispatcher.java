// Stand-in for React Native's EventDispatcher (host, no JS engine): hands each view event to RCTEventEmitter on the UI thread, then disposes it.
package com.facebook.react.uimanager.events;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

public class EventDispatcher {
  private final ReactApplicationContext mReactContext;
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  public EventDispatcher(ReactApplicationContext reactContext) {
    mReactContext = reactContext;
  }

  public void dispatchEvent(final Event event) {
    if (!event.isInitialized()) {
      throw new IllegalStateException("Dispatched event hasn't been initialized");
    }
    mHandler.post(() -> {
      event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
      event.dispose();
    });
  }
}
