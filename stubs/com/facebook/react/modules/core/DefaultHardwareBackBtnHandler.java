// Stand-in for React Native's DefaultHardwareBackBtnHandler (host, no JS engine): the activity's own back handling.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
  void invokeDefaultOnBackPressed();
}
