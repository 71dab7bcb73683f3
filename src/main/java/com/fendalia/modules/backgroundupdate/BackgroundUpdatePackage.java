/*
 * Registers BackgroundUpdateModule as this package's single native module, built from the bridge's
 * context, and contributes no view managers.
 */
package com.fendalia.modules.backgroundupdate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BackgroundUpdatePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit NativeModule type argument fixes the list's element type to the interface
        // the return type declares, not the module's own class.
        return Collections.<NativeModule>singletonList(new BackgroundUpdateModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
