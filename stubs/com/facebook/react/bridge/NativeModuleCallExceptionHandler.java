// Stand-in for React Native's NativeModuleCallExceptionHandler (host, no JS engine): receives errors thrown by native module calls.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
  void handleException(Exception e);
}
