/*
 * Supplies the bridge with a one-element module list, holding a new ShareModule bound to the given
 * React context on each call, and an empty view manager list. Both lists come from Collections and
 * cannot be modified.
 */
package com.fendalia.modules.share;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers ShareModule ("Share"); the module has no views.
 */
public class SharePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ShareModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
