/*
 * Exposes show and hide to JavaScript, each passing the activity the React context currently holds
 * to the SplashScreen class. getCurrentActivity can be null when no activity is attached, and that
 * null is passed on unchanged.
 */
package com.fendalia.modules.splashscreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS module "SplashScreen": shows or hides the splash dialog on the current activity.
 */
public class SplashScreenModule extends ReactContextBaseJavaModule {

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    @ReactMethod
    public void show() {
        SplashScreen.show(getCurrentActivity());
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hide(getCurrentActivity());
    }
}
