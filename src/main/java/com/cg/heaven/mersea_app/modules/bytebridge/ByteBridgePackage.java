/*
 * Supplies the React Native bridge with one native module and no view managers; the bridge calls
 * both factories when it builds its instance, and each returns an immutable list.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers ByteBridgeManager; no view managers.
 */
public class ByteBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is constructed fresh on every call and bound to the context passed in.
        return Collections.singletonList(new ByteBridgeManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
