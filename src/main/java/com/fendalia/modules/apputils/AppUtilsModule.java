/*
 * Exposes to JavaScript device and app identifiers, view and orientation controls, a small
 * key-value store and storage directory constants. The identifier methods read the SDK AppContext
 * and the shared info map from com.fendalia.AppContext. When that map's device_id or install_id is
 * empty, they fill it from TeaAgent, so other readers of the map see the values once JS has asked.
 * View changes are posted to the UI thread and need a live activity. The storage calls share one
 * private SharedPreferences file and reject empty keys with code -1.
 */
package com.fendalia.modules.apputils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.push.utils.RomVersionParamHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.fendalia.modules.utils.Constants;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtilsModule extends ReactContextBaseJavaModule {

    private final static String MODULE_NAME = "AppUtils";
    /**
     * Name of the private SharedPreferences file used by setStorage, getStorage and removeStorage.
     */
    private static final String SP_KEY = "fendalia_storage_key";
    /**
     * Lower-case brands that getDeviceInfo reports as themselves in the brand field; any other
     * brand becomes "others".
     */
    private static final ArrayList<String> ANDROID_BRAND =
            new ArrayList<>(Arrays.asList("huawei", "honor", "xiaomi", "vivo", "oppo", "meizu"));

    public AppUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The return type is the SDK's AppContext, fetched through the app's own
     * com.fendalia.AppContext singleton.
     */
    private AppContext getSSAppContext() {
        return com.fendalia.AppContext.getInstance().getSSAppContext();
    }

    /**
     * Shared mutable map; the identifier methods below write device_id and install_id into it.
     */
    private Map<String, String> getInfoMap() {
        return com.fendalia.AppContext.getInstance().getInfoMap();
    }

    private NetUtil.IAppParam getAppParam() {
        return com.fendalia.AppContext.getInstance().getAppParam();
    }

    /**
     * Rejects when the SDK context is missing. Otherwise it resolves TeaAgent's current server
     * device id, copying it into the info map only when the map's entry is empty, so an existing
     * value is never overwritten.
     */
    @ReactMethod
    public void getDeviceId(Promise promise) {
        AppContext appContext = getSSAppContext();
        Map<String, String> extraMap = getInfoMap();
        if (appContext == null) {
            promise.reject("AppUtils not initialized");
            return;
        }

        if (TextUtils.isEmpty(extraMap.get("device_id"))) {
            extraMap.put("device_id", TeaAgent.getServerDeviceId());
        }

        promise.resolve(TeaAgent.getServerDeviceId());
    }

    /**
     * Same pattern as getDeviceId, for the install id.
     */
    @ReactMethod
    public void getInstallId(Promise promise) {
        AppContext appContext = getSSAppContext();
        Map<String, String> extraMap = getInfoMap();
        if (appContext == null) {
            promise.reject("AppUtils not initialized");
            return;
        }

        if (TextUtils.isEmpty(extraMap.get("install_id"))) {
            extraMap.put("install_id", TeaAgent.getInstallId());
        }

        promise.resolve(TeaAgent.getInstallId());
    }

    /**
     * Does not check the SDK context for null first. Any exception while building the map,
     * including one from a missing context, is caught and rejects with "AppUtils error".
     */
    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        AppContext context = getSSAppContext();
        Map<String, String> extraMap = getInfoMap();
        try {
            WritableMap deviceInfo = Arguments.createMap();
            // Locale.ROOT keeps the lowercasing independent of the device locale. For example,
            // BRAND "HUAWEI" gives brand "huawei" and an unlisted brand gives "others", while
            // device_brand keeps the raw value.
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            deviceInfo.putString("ac", NetworkUtils.getNetworkAccessType(context.getContext()));
            deviceInfo.putString("aid", String.valueOf(context.getAid()));
            deviceInfo.putString("app_name", context.getAppName());
            deviceInfo.putString("channel", context.getChannel());
            deviceInfo.putString("device_brand", Build.BRAND);
            deviceInfo.putString("brand", ANDROID_BRAND.contains(brand) ? brand : "others");
            deviceInfo.putString("device_id", TeaAgent.getServerDeviceId());
            deviceInfo.putString("device_platform", "android");
            deviceInfo.putString("device_type", Build.MODEL);
            deviceInfo.putString("dpi", String.valueOf(UIUtils.getDpi(context.getContext())));
            deviceInfo.putString("iid", TeaAgent.getInstallId());
            deviceInfo.putString("language", Locale.getDefault().getLanguage());
            deviceInfo.putString("manifest_version_code", String.valueOf(context.getManifestVersionCode()));
            deviceInfo.putString("openudid", extraMap.get("openudid"));
            deviceInfo.putString("os_api", String.valueOf(Build.VERSION.SDK_INT));
            deviceInfo.putString("os_version", Build.VERSION.RELEASE);
            deviceInfo.putString("resolution", UIUtils.getScreenResolution(context.getContext()));
            deviceInfo.putString("update_version_code", String.valueOf(context.getUpdateVersionCode()));
            deviceInfo.putString("version_code", String.valueOf(context.getVersionCode()));
            deviceInfo.putString("version_name", context.getVersion());
            deviceInfo.putString("package_channel", Constants.CHANNEL);
            deviceInfo.putBoolean("harmony", RomVersionParamHelper.isHarmonyOs());
            // The info map is filled only after resolving, so the JS caller does not wait on it.
            promise.resolve(deviceInfo);

            if (TextUtils.isEmpty(extraMap.get("device_id"))) {
                extraMap.put("device_id", TeaAgent.getServerDeviceId());
            }

            if (TextUtils.isEmpty(extraMap.get("install_id"))) {
                extraMap.put("install_id", TeaAgent.getInstallId());
            }

        } catch (Exception e) {
            promise.reject("AppUtils error");
        }
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        AppContext appContext = getSSAppContext();
        if (appContext == null) {
            promise.reject("AppUtils not initialized");
            return;
        }
        promise.resolve(appContext.getVersion());
    }

    /**
     * Sets fitsSystemWindows on the first child of the activity's content frame; it does nothing
     * without a live activity or when the frame has no child.
     */
    @ReactMethod
    public void setAndroidFitsSystemWindows(boolean flag) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);
                View viewRoot = contentFrameLayout.getChildAt(0);
                if (viewRoot != null) {
                    viewRoot.setFitsSystemWindows(flag);
                }
            }
        });
    }

    @ReactMethod
    public void setOrientation(final int orientation, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    try {
                        // A value of 0 requests sensor-driven landscape; any other value locks
                        // portrait.
                        if (orientation == 0) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        promise.resolve(true);
                    } catch (Exception e) {
                        promise.reject(e);
                    }
                } else {
                    // Also rejects with this message when no activity is attached, not only when
                    // it is finishing.
                    promise.reject(new Error("activity is finishing"));
                }
            }
        });
    }

    @ReactMethod
    public void isHarmony(Promise promise) {
        promise.resolve(RomVersionParamHelper.isHarmonyOs());
    }

    /**
     * apply() writes to disk asynchronously, so resolve(true) means the edit is in memory, not
     * that it is persisted.
     */
    @ReactMethod
    public void setStorage(String key, String value, Promise promise) {
        if (TextUtils.isEmpty(key)) {
            promise.reject("-1", "storage key is empty");
        } else {
            Context context = getReactApplicationContext();
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.apply();
                promise.resolve(true);
            } else {
                promise.reject("-2", "context is null");
            }
        }
    }

    @ReactMethod
    public void getStorage(String key, Promise promise) {
        if (TextUtils.isEmpty(key)) {
            promise.reject("-1", "storage key is empty");
        } else {
            Context context = getReactApplicationContext();
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                try {
                    // Resolves null for an absent key; a non-string value stored under the key
                    // makes getString throw, which turns into a rejection.
                    promise.resolve(sp.getString(key, null));
                } catch (Throwable throwable) {
                    promise.reject(throwable);
                }
            } else {
                promise.reject("-2", "context is null");
            }
        }
    }

    @ReactMethod
    public void removeStorage(String key, Promise promise) {
        if (TextUtils.isEmpty(key)) {
            promise.reject("-1", "storage key is empty");
        } else {
            Context context = getReactApplicationContext();
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                // Removing an absent key still resolves true.
                sp.edit().remove(key).apply();

                promise.resolve(true);
            } else {
                promise.reject("-2", "context is null");
            }
        }
    }

    /**
     * externalCacheDir falls back to the internal cache path when getExternalCacheDir returns
     * null, for example when external storage is unavailable.
     */
    @Override
    public Map<String, Object> getConstants() {
        Context context = getReactApplicationContext();
        File externalCacheDir = context.getExternalCacheDir();
        Map<String, Object> constants = new HashMap<>();
        constants.put("cacheDir", context.getCacheDir().getAbsolutePath());
        constants.put("externalCacheDir", externalCacheDir != null ? externalCacheDir.getAbsolutePath() : context.getCacheDir().getAbsolutePath());
        constants.put("externalStoragePublicDirectory", getExternalStoragePublicDirectory());
        return constants;
    }

    /**
     * Absolute paths of the shared public picture, music, download and movie directories, nested
     * under externalStoragePublicDirectory in the constants.
     */
    private Map<String, Object> getExternalStoragePublicDirectory() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("picture", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        constants.put("music", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        constants.put("download", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        constants.put("movie", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        return constants;
    }
}
