// Stand-in for React Native's Event (host, no JS engine): a view event that dispatches itself to RCTEventEmitter.
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
  private boolean mInitialized;
  private int mViewTag;

  protected Event() {
  }

  protected void init(int viewTag) {
    mViewTag = viewTag;
    mInitialized = true;
  }

  public final int getViewTag() {
    return mViewTag;
  }

  public short getCoalescingKey() {
    return 0;
  }

  public void onDispose() {
  }

  boolean isInitialized() {
    return mInitialized;
  }

  final void dispose() {
    mInitialized = false;
    onDispose();
  }

  public abstract String getEventName();

  public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
