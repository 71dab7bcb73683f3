/*
 * Gives the React Native bridge its one native module and no view managers; both factories return
 * immutable single-element or empty lists that callers must not modify.
 */
package com.cg.heaven.mersea_app.modules.network;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers NetworkModule ("NetworkModule").
 */
public class NetworkPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new NetworkModule is made on each call, bound to the context the bridge passes.
        return Collections.singletonList(new NetworkModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
