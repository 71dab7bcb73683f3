/*
 * Exposes RNRadialGradientModule to JS only as a native module: createNativeModules builds one per
 * call, and createViewManagers contributes nothing, so no native view is registered here.
 */
package com.cg.heaven.mersea_app.modules.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNRadialGradientModule ("RNRadialGradient").
 */
public class RNRadialGradientPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNRadialGradientModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
