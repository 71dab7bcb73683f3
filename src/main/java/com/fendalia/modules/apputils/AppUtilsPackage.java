/*
 * Hands the React Native bridge one AppUtilsModule and no view managers; the bridge calls these
 * factories while building its instance and gets immutable lists back.
 */
package com.fendalia.modules.apputils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers AppUtilsModule ("AppUtils").
 */
public class AppUtilsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call constructs a separate module bound to the context supplied by the bridge.
        return Collections.singletonList(new AppUtilsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
