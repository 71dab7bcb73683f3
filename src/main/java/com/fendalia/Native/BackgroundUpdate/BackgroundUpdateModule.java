/*
 * Bridges the background update to JavaScript. versionUpdate hands a URI and version to
 * DownloadService and resolves at once. The service later calls sendProgressChangeEvent and
 * sendDownloadCompleteEvent, which emit device events whose names are published through
 * getConstants. JavaScript therefore learns the outcome only from those events, never from the
 * promise.
 */
package com.fendalia.Native.BackgroundUpdate;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = BackgroundUpdateModule.NAME)
public class BackgroundUpdateModule extends ReactContextBaseJavaModule{
    public static final String NAME = "BackgroundUpdateModule";
    public static final String EVENT_ON_DOWNLOAD_PROGRESS_CHANGE = "onBackgroundUpdatePublishProgress";
    public static final String EVENT_ON_DOWNLOAD_COMPLETE = "onBackgroundUpdateComplete";

    public BackgroundUpdateModule(ReactApplicationContext context) {
        super(context);
    }


    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Resolves with null as soon as the service is started, before any download work; uri and
     * version pass to the service unchecked.
     */
    @ReactMethod
    public void versionUpdate(String uri, String version, Promise promise) {
        Intent intent = new Intent(getReactApplicationContext(), DownloadService.class);
        intent.putExtra("uri", uri);
        intent.putExtra("version", version);
        getReactApplicationContext().startService(intent);
        promise.resolve(null);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("EVENT_ON_DOWNLOAD_PROGRESS_CHANGE", EVENT_ON_DOWNLOAD_PROGRESS_CHANGE);
        constants.put("EVENT_ON_DOWNLOAD_COMPLETE", EVENT_ON_DOWNLOAD_COMPLETE);
        return constants;
    }

    /**
     * Progress arrives already formatted as a string, e.g. "42" for 42 percent.
     */
    public void sendProgressChangeEvent(String uri, String progress) {
        WritableMap args = Arguments.createMap();
        args.putString("uri", uri);
        args.putString("progress", progress);
        sendEvent(EVENT_ON_DOWNLOAD_PROGRESS_CHANGE, args);
    }

    public void sendDownloadCompleteEvent(String uri, boolean success, String message) {
        WritableMap args = Arguments.createMap();
        args.putString("uri", uri);
        args.putBoolean("success", success);
        args.putString("message", message);
        sendEvent(EVENT_ON_DOWNLOAD_COMPLETE, args);
    }

    /**
     * Events are dropped silently when no React context is available.
     */
    private void sendEvent(String eventName, WritableMap args) {
        ReactContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, args);
        }
    }
}
