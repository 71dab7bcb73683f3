/*
 * Exposes a JavaScript module that loads extra JS bundles into the running React Native instance,
 * records which ones are loaded and which app is active, and reports their manifests. Each run*
 * bridge method funnels into the four-argument loadJsBundle. That method either loads a script on
 * the UI thread and records it in runningBundleMap, or, when the name is already recorded, reports
 * the stored manifest plus any newer one from BundleManager. getAssembleInfo reads the same map
 * and mActiveAppName to build a per-bundle status table, and reload rebuilds the React context.
 */
package com.fendalia.modules.appmanager;

import android.app.Activity;
import android.text.TextUtils;

import com.fendalia.MainActivity;
import com.fendalia.modules.bundle.BundleInfo;
import com.fendalia.modules.bundle.BundleManager;
import com.fendalia.modules.utils.Logger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = AppManagerModule.MODULE_NAME)
class AppManagerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "AppManager";

    /**
     * Name of the shared base bundle; loadJsBundle never executes a script for it and takes its
     * manifest from BundleManager.getCommonManifest().
     */
    public static final String COMMON_BUNDLE_NAME = "fendalia";

    /**
     * Milliseconds passed to MainActivity.showReloadLoading after a reload.
     */
    public static final int RELOAD_LOADING_DURATION = 2000;

    private ReactApplicationContext reactApplicationContext = null;

    /**
     * Maps each loaded bundle name to the BundleInfo BundleManager held when it loaded. A null
     * value means no BundleInfo existed then, and readers fall back to the app bundle manifest. It
     * is synchronized because loadJsBundle writes it from the UI thread while bridge methods read
     * it.
     */
    private final Map<String, BundleInfo> runningBundleMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Changed only by runApp and runAppWithOption; the runComponent variants leave it as it is.
     */
    private String mActiveAppName = COMMON_BUNDLE_NAME;

    public AppManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
        // Pre-registers the common bundle with a null BundleInfo, so containsKey checks treat it
        // as already loaded.
        runningBundleMap.put(COMMON_BUNDLE_NAME, null);
    }

    /**
     * Restarts the current activity; does nothing when no activity is attached.
     */
    public void loadBundleLegacy() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.recreate();
        }
    }

    @ReactMethod
    public void getNativeCurrentActiveApp(Promise promise) {
        // Resolves an empty string instead of null.
        if (mActiveAppName == null) {
            promise.resolve("");
        } else {
            promise.resolve(mActiveAppName);
        }
    }

    /**
     * Builds the {code, message} map that every loadJsBundle callback receives as its first
     * argument.
     */
    private WritableMap createStatusMap(int code, String message) {
        WritableMap status = Arguments.createMap();
        status.putInt("code", code);
        status.putString("message", message);
        return status;
    }

    /**
     * Loads a bundle without changing the active app name.
     */
    @ReactMethod
    public void runComponent(String appName, Callback callback) {
        loadJsBundle(appName, callback, false);
    }

    @ReactMethod
    public void runComponentWithOption(String appName, ReadableMap options, Callback callback) {
        loadJsBundle(appName, options, callback, false);
    }

    /**
     * Loads a bundle and makes it the active app.
     */
    @ReactMethod
    public void runApp(String appName, Callback callback) {
        loadJsBundle(appName, callback, true);
    }

    @ReactMethod
    public void runAppWithOption(String appName, ReadableMap options, Callback callback) {
        loadJsBundle(appName, options, callback, true);
    }

    private void loadJsBundle(String appName, Callback callback, boolean updateAppName) {
        loadJsBundle(appName, null, callback, updateAppName);
    }

    /**
     * The callback receives (status, manifest, updateManifest) on success, and only (status) when
     * the name is empty or the load throws. Status code is 0 in both cases, so callers tell the
     * outcomes apart by the extra arguments.
     */
    private void loadJsBundle(String appName, ReadableMap options, Callback callback, boolean updateAppName) {
        if (TextUtils.isEmpty(appName)) {
            callback.invoke(createStatusMap(0, "appName不能为空"));
            return;
        }
        boolean fromAppBuild = false;
        boolean forceLoad = false;

        // A missing key keeps false. A non-boolean value throws and is swallowed, leaving any flag
        // not yet read at false.
        if (options != null) {
            try {
                if (options.hasKey("fromAppBuild")) {
                    fromAppBuild = options.getBoolean("fromAppBuild");
                }

                if (options.hasKey("forceLoad")) {
                    forceLoad = options.getBoolean("forceLoad");
                }
            } catch (Throwable ignored) {
            }
        }

        Logger.d(MODULE_NAME, "runApp:" + appName);
        // The active name is set before loading is attempted, so it changes even if the load later
        // fails.
        if (updateAppName) {
            mActiveAppName = appName;
        }

        boolean isCommon = TextUtils.equals(appName, COMMON_BUNDLE_NAME);

        // The common bundle is answered directly with no update manifest, whatever forceLoad says.
        if (isCommon) {
            BundleInfo.Manifest manifest = BundleManager.getInstance().getCommonManifest();
            callback.invoke(createStatusMap(0, "加载成功"), manifest.toWritableMap(), null);
            return;
        }

        // Loads when forced or when the name was never recorded. For example, calling runApp("a")
        // twice without forceLoad executes the script once, and the second call takes the else
        // branch.
        if (forceLoad || !runningBundleMap.containsKey(appName)) {
            boolean finalFromAppBuild = fromAppBuild;
            // Script loading is posted to the UI thread, so the callback fires after loadJsBundle
            // has already returned.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String bundlePath;
                    if (finalFromAppBuild) {
                        bundlePath = BundleManager.getInstance().getBundlePathFromAssets(appName);
                    } else {
                        bundlePath = BundleManager.getInstance().getAppBundlePath(appName);
                    }

                    try {
                        BundleInfo.Manifest manifest;
                        BundleInfo.Manifest updateManifest = null;
                        if (bundlePath.startsWith("assets://")) {
                            reactApplicationContext.getCatalystInstance().loadScriptFromAssets(reactApplicationContext.getAssets(), bundlePath, true);
                            Logger.d(MODULE_NAME, "load script from assets");
                            manifest = BundleManager.getInstance().getAppBundleManifest(appName);
                            // For a build-bundled load, any BundleInfo BundleManager knows is
                            // offered as the update manifest.
                            if (finalFromAppBuild) {
                                BundleInfo updateInfo = BundleManager.getInstance().getBundleInfo(appName);
                                if (updateInfo != null) {
                                    updateManifest = updateInfo.getManifest();
                                }
                            }
                        } else {
                            reactApplicationContext.getCatalystInstance().loadScriptFromFile(bundlePath, bundlePath, true);
                            Logger.d(MODULE_NAME, "load script from local file:" + bundlePath);
                            // File loads take their manifest from the BundleInfo rather than from
                            // the assets manifest.
                            manifest = BundleManager.getInstance().getBundleInfo(appName).getManifest();
                        }
                        // Recorded only after the script loaded without throwing; the stored value
                        // may be null.
                        runningBundleMap.put(appName, BundleManager.getInstance().getBundleInfo(appName));
                        callback.invoke(createStatusMap(0, "加载成功"), manifest.toWritableMap(), updateManifest != null ? updateManifest.toWritableMap() : null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.invoke(createStatusMap(0, e.getMessage()));
                    }
                }
            });
        } else {
            // The bundle is already loaded, so nothing runs again and only manifests are reported.
            BundleInfo info = runningBundleMap.get(appName);

            BundleInfo.Manifest manifest;
            if (info == null) {
                manifest = BundleManager.getInstance().getAppBundleManifest(appName);
            } else {
                manifest = info.getManifest();
            }

            //检测是否需要更新
            BundleInfo updateInfo = BundleManager.getInstance().getBundleInfo(appName);
            BundleInfo.Manifest updateManifest = null;

            // Offers an update when BundleManager has a BundleInfo and either none was recorded at
            // load or the getGeckoVersion values differ. For example, a recorded "1" against a
            // current "2" yields updateManifest, while equal values yield null.
            if (updateInfo != null && (info == null || !TextUtils.equals(info.getGeckoVersion(), updateInfo.getGeckoVersion()))) {
                updateManifest = updateInfo.getManifest();
            }
            Logger.d(MODULE_NAME, "already load bundle, should update = " + (updateManifest != null));
            callback.invoke(createStatusMap(0, "加载成功"), manifest != null ? manifest.toWritableMap() : null, updateManifest != null ? updateManifest.toWritableMap() : null);
        }
    }


    /**
     * Resolves a map keyed by bundle name. Each value is a manifest map plus status (1 when it is
     * the active app), hasLoaded and from ("App" or "Library").
     */
    @ReactMethod
    public void getAssembleInfo(Promise promise) {
        WritableMap result = Arguments.createMap();

        BundleInfo.Manifest mf = BundleManager.getInstance().getCommonManifest();
        if (mf != null) {
            WritableMap manifest = mf.toWritableMap();
            // Common is marked active while the active app is the common bundle.
            manifest.putInt("status", TextUtils.equals(mActiveAppName, COMMON_BUNDLE_NAME) ? 1 : 0);
            // The common entry is always reported as loaded and coming from App.
            manifest.putInt("hasLoaded", 1);
            manifest.putString("from", "App");
            result.putMap("common", manifest);
        }

        // Each manifest from BundleManager becomes one entry; an exception is logged and skips
        // only that entry.
        for (BundleInfo.Manifest m : BundleManager.getInstance().getBundleManifest()) {
            try {
                WritableMap map;
                boolean isLoaded = false;
                String from = "Library";
                BundleInfo.Manifest manifest = m;

                // A loaded bundle reports the manifest it was loaded with, not the newest one. A
                // null recorded BundleInfo falls back to the app bundle manifest and is labelled
                // App.
                if (runningBundleMap.containsKey(m.getName())) {
                    BundleInfo info = runningBundleMap.get(m.getName());
                    if (info == null) {
                        manifest = BundleManager.getInstance().getAppBundleManifest(m.getName());
                        from = "App";
                    } else {
                        manifest = info.getManifest();
                    }
                    isLoaded = true;
                } else {
                    // An unloaded bundle with no BundleInfo is labelled App; one with a BundleInfo
                    // keeps Library.
                    BundleInfo info = BundleManager.getInstance().getBundleInfo(m.getName());
                    if (info == null) {
                        from = "App";
                    }
                }

                map = manifest.toWritableMap();
                map.putInt("status", TextUtils.equals(mActiveAppName, manifest.getName()) ? 1 : 0);
                map.putInt("hasLoaded", isLoaded ? 1 : 0);
                map.putString("from", from);
                // Keys come from the chosen manifest's name, so a later entry with the same name
                // replaces an earlier one.
                result.putMap(manifest.getName(), map);
            } catch (Exception e) {
                Logger.e(MODULE_NAME, e);
            }
        }
        promise.resolve(result);
    }

    /**
     * Rebuilds the React context in the background, then shows MainActivity's loading overlay if a
     * live activity is attached.
     */
    @ReactMethod
    public void reload() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application object must implement ReactApplication for this cast to succeed.
                ReactNativeHost rnHost = ((ReactApplication) getReactApplicationContext().getApplicationContext()).getReactNativeHost();
                ReactInstanceManager rim = rnHost.getReactInstanceManager();
                rim.recreateReactContextInBackground();
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ((MainActivity) activity).showReloadLoading(RELOAD_LOADING_DURATION);
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
