/*
 * Exposes two React Native methods that pass the current and previous page and a user-info map to
 * the shared NpthAttachUserData singleton. Creating the module resets that singleton, so data set
 * under an earlier bridge context is cleared.
 */
package com.fendalia.modules.slardar;

import com.fendalia.modules.commonservice.slardar.NpthAttachUserData;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = SlardarModule.MODULE_NAME)
public class SlardarModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "SlardarModule";

    public SlardarModule(ReactApplicationContext reactContext) {
        super(reactContext);
        NpthAttachUserData.getInstance().reset();
    }

    @ReactMethod
    public void setCurrentPage(String curPage, String lastPage) {
        NpthAttachUserData.getInstance().setCurrentPage(curPage, lastPage);
    }

    @ReactMethod
    public void setUserInfo(ReadableMap map) {
        if (map != null) {
            Map<String, String> userInfo = new HashMap<>();
            // Values are stored as their toString text, so a JS number 42 arrives as a Double and
            // is stored as "42.0". A null value throws on toString, and the catch drops that key.
            for (Map.Entry<String, Object> e: map.toHashMap().entrySet()) {
                try {
                    userInfo.put(e.getKey(), e.getValue().toString());
                } catch (Throwable ignore) {
                }
            }
            NpthAttachUserData.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
