/*
 * Bridges JavaScript to a background APK download. versionUpdate hands the URL and version to
 * DownloadService and returns without waiting for the download. The service later calls
 * sendProgressChangeEvent and sendDownloadCompleteEvent, which wrap their arguments in a map and
 * emit it through the device event emitter. The event names are also published by getConstants, so
 * JavaScript can subscribe without hard-coding the strings.
 */
package com.fendalia.modules.backgroundupdate;

import android.content.Intent;

import androidx.annotation.Nullable;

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
public class BackgroundUpdateModule extends ReactContextBaseJavaModule {
    public static final String NAME = "BackgroundUpdateModule";

    public static final String EVENT_ON_DOWNLOAD_PROGRESS_CHANGE = "onBackgroundUpdatePublishProgress";
    public static final String EVENT_ON_DOWNLOAD_COMPLETE = "onBackgroundUpdateComplete";

    public BackgroundUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Resolves with null as soon as the service is started, so the promise never reports the
     * download's outcome; progress and result arrive only as events.
     */
    @ReactMethod
    public void versionUpdate(String uri, String version, Promise promise) {
        Intent intent = new Intent(getReactApplicationContext(), DownloadService.class);
        intent.putExtra("uri", uri);
        intent.putExtra("version", version);
        getReactApplicationContext().startService(intent);
        promise.resolve(null);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Keys equal the Java constant names and values are the event strings JavaScript should
        // listen for.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("EVENT_ON_DOWNLOAD_PROGRESS_CHANGE", EVENT_ON_DOWNLOAD_PROGRESS_CHANGE);
        constants.put("EVENT_ON_DOWNLOAD_COMPLETE", EVENT_ON_DOWNLOAD_COMPLETE);
        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * progress comes in as text, e.g. "42", because DownloadService converts its integer
     * percentage before calling.
     */
    public void sendProgressChangeEvent(String url, String progress) {
        WritableMap map = Arguments.createMap();
        map.putString("uri", url);
        map.putString("progress", progress);

        sendEvent(BackgroundUpdateModule.EVENT_ON_DOWNLOAD_PROGRESS_CHANGE, map);
    }

    /**
     * Receives the final outcome from DownloadService, including the notification message shown
     * for success, network failure or a fallback to the browser.
     */
    public void sendDownloadCompleteEvent(String url, boolean isSuccess, String statusMessage) {
        WritableMap map = Arguments.createMap();
        map.putString("uri", url);
        map.putBoolean("success", isSuccess);
        map.putString("message", statusMessage);

        sendEvent(BackgroundUpdateModule.EVENT_ON_DOWNLOAD_COMPLETE, map);
    }

    /**
     * Emits only when a React context is present; otherwise the event is dropped silently.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        ReactContext reactContext = this.getReactApplicationContext();

        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
