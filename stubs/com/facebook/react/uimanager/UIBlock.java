// Stand-in for React Native's UIBlock (host, no JS engine): work run on the UI thread with the view hierarchy.
package com.facebook.react.uimanager;

public interface UIBlock {
  void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
