/*
 * Exposes a React Native module named AppManager that loads app bundles into the running JS
 * instance and reports their versions. runApp records the active app, then either reports an
 * already loaded bundle from runningBundleMap or loads its script on the UI thread and adds it
 * there; getAssembleInfo reads that map and the active name to tag each manifest. reload recreates
 * the React context and shows MainActivity's loading overlay.
 */
package com.fendalia.Native.AppManager;

import android.app.Activity;
import android.text.TextUtils;

import com.fendalia.MainActivity;
import com.fendalia.Native.Utils.Logger;
import com.fendalia.Native.bundle.BundleInfo;
import com.fendalia.Native.bundle.BundleManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AppManagerModule extends ReactContextBaseJavaModule {

    public static final int RELOAD_LOADING_DURATION = 2000;
    private ReactApplicationContext reactApplicationContext = null;
    private final String MODULE_NAME = "AppManager";
    /**
     * Null until the first runApp call with a non-empty name; set before the load result is known,
     * so it names the app even if loading fails.
     */
    private String mActiveAppName;
    /**
     * Synchronized because runApp writes it from the UI thread while the bridge methods read it on
     * the module thread. A present key with a null value still counts as loaded; its manifest is
     * then taken from getAppBundleManifest.
     */
    private Map<String, BundleInfo> runningBundleMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public AppManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
    }

    /**
     * Restarts the current activity; with no activity attached it does nothing.
     */
    public void loadBundleLegacy() {
        Activity reactActivity = getCurrentActivity();

        if (reactActivity != null) {
            reactActivity.recreate();
        }
    }

    @ReactMethod
    public void getNativeCurrentActiveApp(Promise promise) {
        if (mActiveAppName == null) {
            promise.resolve("");
        } else {
            promise.resolve(mActiveAppName);
        }
    }

    private WritableMap createStatusMap(int code, String message) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("message", message);
        return map;
    }

    @ReactMethod
    public void runApp(final String appName, final Callback callback) {
        if (TextUtils.isEmpty(appName)) {
            // The status code is 0 here as on success, so only the message tells them apart.
            callback.invoke(createStatusMap(0, "appName不能为空"));
            return;
        }
        Logger.d(MODULE_NAME, "runApp:" + appName);
        mActiveAppName = appName;
        // An already loaded bundle is not reloaded; the callback gets the loaded manifest and, as
        // a third argument, the manifest JS should update to, or null.
        if (runningBundleMap.containsKey(appName)) {
            BundleInfo bundleInfo = runningBundleMap.get(appName);
            BundleInfo.Manifest needUpdateBundleManifest = null;
            BundleInfo.Manifest versionManifest = bundleInfo == null ? BundleManager.getInstance().getAppBundleManifest(appName) : bundleInfo.getManifest();
            BundleInfo runningBundleInfo = BundleManager.getInstance().getBundleInfo(appName);
            // For example, loaded at gecko version A while BundleManager now reports B gives B's
            // manifest; equal versions give null. A null entry with a current BundleInfo always
            // counts as needing an update.
            if (runningBundleInfo != null && (bundleInfo == null || !TextUtils.equals(bundleInfo.getGeckoVersion(), runningBundleInfo.getGeckoVersion()))) {
                needUpdateBundleManifest = runningBundleInfo.getManifest();
            }
            Logger.d(MODULE_NAME, "already load bundle, should update = " + (needUpdateBundleManifest != null));
            callback.invoke(createStatusMap(0, "加载成功"), versionManifest != null ? versionManifest.toWritableMap() : null, needUpdateBundleManifest != null ? needUpdateBundleManifest.toWritableMap() : null);
            return;
        }
        // Script loading runs on the UI thread, so the callback fires from there after this method
        // has returned.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String bundlePath = BundleManager.getInstance().getAppBundlePath(appName);
                try {
                    BundleInfo.Manifest manifest;
                    if (bundlePath.startsWith("assets://")) {
                        reactApplicationContext.getCatalystInstance().loadScriptFromAssets(reactApplicationContext.getAssets(), bundlePath, false);

                        Logger.d(MODULE_NAME, "load script from assets");

                        manifest = BundleManager.getInstance().getAppBundleManifest(appName);
                    } else {
                        reactApplicationContext.getCatalystInstance().loadScriptFromFile(bundlePath, bundlePath, false);
                        Logger.d(MODULE_NAME, "load script from local file:" + bundlePath);

                        // If getBundleInfo returns null, the exception is caught below and
                        // reported through the callback.
                        manifest = BundleManager.getInstance().getBundleInfo(appName).getManifest();
                    }
                    // Recorded only after the script loaded; the value is whatever getBundleInfo
                    // returns, which the null checks above and in getAssembleInfo allow to be
                    // null.
                    runningBundleMap.put(appName, BundleManager.getInstance().getBundleInfo(appName));
                    callback.invoke(createStatusMap(0, "加载成功"), manifest.toWritableMap());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invoke(createStatusMap(0, e.getMessage()));
                }
            }
        });
    }

    @ReactMethod
    public void getAssembleInfo(Promise promise) {
        final WritableMap jsResp = Arguments.createMap();
        // The common entry has status 1 only while no app is active, and hasLoaded is always 1.
        BundleInfo.Manifest commonManifest = BundleManager.getInstance().getCommonManifest();
        if (commonManifest != null) {
            WritableMap map = commonManifest.toWritableMap();
            map.putInt("status", TextUtils.isEmpty(mActiveAppName) ? 1 : 0);
            map.putInt("hasLoaded", 1);
            map.putString("from", "App");
            jsResp.putMap("common", map);
        }
        List<BundleInfo.Manifest> manifests = BundleManager.getInstance().getBundleManifest();
        for (BundleInfo.Manifest bundleManifest : manifests) {
            try {
                BundleInfo bundleInfo;
                BundleInfo.Manifest versionManifest;
                boolean hasLoaded = runningBundleMap.containsKey(bundleManifest.getName());
                String from = "App";
                // A loaded bundle reports the version it was loaded with, not the newest manifest,
                // and counts as Library only if it was stored with a BundleInfo.
                if (hasLoaded) {
                    bundleInfo = runningBundleMap.get(bundleManifest.getName());
                    if (bundleInfo != null) {
                        from = "Library";
                    }
                    versionManifest = bundleInfo == null ? BundleManager.getInstance().getAppBundleManifest(bundleManifest.getName()) : bundleInfo.getManifest();
                } else {
                    versionManifest = bundleManifest;
                    // An unloaded bundle is Library whenever BundleManager holds a BundleInfo for
                    // it.
                    if (BundleManager.getInstance().getBundleInfo(bundleManifest.getName()) != null) {
                        from = "Library";
                    }
                }
                WritableMap map = versionManifest.toWritableMap();
                map.putInt("status", TextUtils.equals(mActiveAppName, versionManifest.getName()) ? 1 : 0);
                map.putInt("hasLoaded", hasLoaded ? 1 : 0);
                map.putString("from", from);
                // Entries are keyed by bundle name, so a bundle named common would replace the
                // common entry.
                jsResp.putMap(versionManifest.getName(), map);
            } catch (Exception e) {
                // A failing manifest is logged and skipped so the rest still reach JS.
                Logger.e(MODULE_NAME, e);
            }
        }
        promise.resolve(jsResp);
    }

    @ReactMethod
    public void reload() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ReactApplication) getReactApplicationContext().getApplicationContext()).getReactNativeHost().getReactInstanceManager().recreateReactContextInBackground();
                // The overlay is shown only on a live activity; recreation has already started
                // either way.
                Activity activity = getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    ((MainActivity) activity).showReloadLoading(RELOAD_LOADING_DURATION);
                }
            }
        });
    }
}
