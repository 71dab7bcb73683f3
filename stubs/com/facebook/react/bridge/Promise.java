// Stand-in for React Native's Promise (host, no JS engine): the JS promise a native method settles.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
  void resolve(@Nullable Object value);

  void reject(String code, String message);

  void reject(Throwable throwable);

  void reject(Throwable throwable, WritableMap userInfo);

  @Deprecated
  void reject(String message);
}
