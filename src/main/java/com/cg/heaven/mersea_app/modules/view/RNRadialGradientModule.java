/*
 * Registers a native module under the JavaScript name "RNRadialGradient" that declares no methods
 * or constants of its own.
 */
package com.cg.heaven.mersea_app.modules.view;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNRadialGradientModule extends ReactContextBaseJavaModule {

    public RNRadialGradientModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNRadialGradient";
    }

}
