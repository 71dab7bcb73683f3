// Stand-in for React Native's PromiseImpl (host, no JS engine): settles a JS promise through its resolve/reject callbacks.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class PromiseImpl implements Promise {
  private static final String DEFAULT_ERROR = "EUNSPECIFIED";

  private @Nullable Callback mResolve;
  private @Nullable Callback mReject;

  public PromiseImpl(@Nullable Callback resolve, @Nullable Callback reject) {
    mResolve = resolve;
    mReject = reject;
  }

  @Override
  public void resolve(@Nullable Object value) {
    if (mResolve != null) {
      mResolve.invoke(value);
    }
    mResolve = null;
    mReject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null, null);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, null, throwable, null);
  }

  @Override
  public void reject(Throwable throwable, WritableMap userInfo) {
    reject(null, null, throwable, userInfo);
  }

  @Override
  public void reject(String message) {
    reject(null, message, null, null);
  }

  /** The JS side gets one error map: code, message, userInfo and the native stack. */
  private void reject(@Nullable String code, @Nullable String message, @Nullable Throwable throwable,
      @Nullable WritableMap userInfo) {
    if (mReject == null) {
      mResolve = null;
      return;
    }
    // The error is a JavaOnlyMap here, where React Native builds a WritableNativeMap.
    WritableMap error = new JavaOnlyMap();
    error.putString("code", code != null ? code : DEFAULT_ERROR);
    if (message != null) {
      error.putString("message", message);
    } else if (throwable != null) {
      error.putString("message", throwable.getMessage());
    } else {
      error.putString("message", "Error not specified.");
    }
    error.putMap("userInfo", userInfo);
    if (throwable != null) {
      WritableArray stack = new JavaOnlyArray();
      for (StackTraceElement e : throwable.getStackTrace()) {
        stack.pushString(e.toString());
      }
      error.putArray("nativeStackAndroid", stack);
    }
    mReject.invoke(error);
    mResolve = null;
    mReject = null;
  }
}
