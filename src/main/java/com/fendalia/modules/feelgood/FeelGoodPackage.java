/*
 * Registers the FeelGood bridge with React Native as one native module, FeelGoodModule, and one
 * view manager, RNFeelGoodWebViewManager. FeelGoodModule looks up that manager's views by tag.
 */
package com.fendalia.modules.feelgood;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class FeelGoodPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new FeelGoodModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNFeelGoodWebViewManager());
    }
}
