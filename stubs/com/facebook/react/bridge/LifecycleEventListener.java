// Stand-in for React Native's LifecycleEventListener (host, no JS engine): host activity resume/pause/destroy.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
