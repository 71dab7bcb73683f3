// Stand-in for React Native's DeviceEventManagerModule (host, no JS engine): device events to JS, and the back press that JS hands back to the activity.
package com.facebook.react.modules.core;

import android.net.Uri;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Arguments;

import javax.annotation.Nullable;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, @Nullable Object data);
  }

  private final DefaultHardwareBackBtnHandler mBackBtnHandler;

  public DeviceEventManagerModule(ReactApplicationContext reactContext, DefaultHardwareBackBtnHandler backBtnHandler) {
    super(reactContext);
    mBackBtnHandler = backBtnHandler;
  }

  public void emitHardwareBackPressed() {
    getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
  }

  public void emitNewIntentReceived(Uri uri) {
    WritableMap map = Arguments.createMap();
    map.putString("url", uri.toString());
    getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("url", map);
  }

  @ReactMethod
  public void invokeDefaultBackPressHandler() {
    UiThreadUtil.runOnUiThread(mBackBtnHandler::invokeDefaultOnBackPressed);
  }

  @Override
  public String getName() {
    return "DeviceEventManager";
  }
}
