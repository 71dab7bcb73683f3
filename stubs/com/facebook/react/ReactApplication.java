// Stand-in for React Native's ReactApplication (host, no JS engine): an Application that holds the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
