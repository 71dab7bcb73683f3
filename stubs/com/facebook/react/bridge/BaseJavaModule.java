// Stand-in for React Native's BaseJavaModule (host, no JS engine): default module hooks and constants.
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class BaseJavaModule implements NativeModule {
  /** Constants the JS side reads as NativeModules.X.name; null when the module has none. */
  public @Nullable Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void onCatalystInstanceDestroy() {
  }
}
