/*
 * Gives React Native a new RNWaterMarkModule for each React application context it is passed, and
 * no view managers. JavaScript therefore reaches the watermark feature only through that module's
 * methods.
 */
package com.mimerel.rn.watermark;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNWaterMarkModule ("RNWaterMark"); listed in PackageList as an autolinked JS library.
 */
public class RNWaterMarkPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNWaterMarkModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
