// Stand-in for React Native's Event (host, no JS engine): a view event that dispatches itself to RCTEventEmitter.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

public abstract class Event<T extends Event> {
  private boolean mInitialized;
  private int mViewTag;
  private long mTimestampMs;

  protected Event() {
  }

  protected Event(int viewTag) {
    init(viewTag);
  }

  protected void init(int viewTag) {
    mViewTag = viewTag;
    mTimestampMs = SystemClock.uptimeMillis();
    mInitialized = true;
  }

  public final int getViewTag() {
    return mViewTag;
  }

  public final long getTimestampMs() {
    return mTimestampMs;
  }

  public boolean canCoalesce() {
    return true;
  }

  @SuppressWarnings("unchecked")
  public T coalesce(T otherEvent) {
    return getTimestampMs() >= otherEvent.getTimestampMs() ? (T) this : otherEvent;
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
