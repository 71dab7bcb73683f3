// Stand-in for React Native's JavaScriptModule (host, no JS engine): marker for interfaces whose calls go to the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
