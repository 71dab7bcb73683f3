/*
 * A React Native module, registered under the JS name "HotUpgradeManager", that installs a JS
 * bundle delivered as a zip. updateWithZipURL hands its arguments to UpdateTask, which downloads
 * the zip off the main thread, unzips it, records the bundle path and parses its manifest.
 * onPostExecute then runs on the main thread, registers the result with the BundleManager
 * singleton and settles the promise. The constructor subscribes the module to BundleManager, and
 * onCatalystInstanceDestroy unsubscribes it. Between those two calls, success and failure
 * callbacks are forwarded to JS as ON_NATIVE_HOT_UPGRADE_FINISHED events, and reload rebuilds the
 * React context so that JS can pick up a new bundle.
 */
package com.fendalia.Native.bundle;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.fendalia.Native.Utils.Logger;
import com.fendalia.Native.Utils.ZipUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HotUpgradeModule extends ReactContextBaseJavaModule implements IBundleUpdateListener {
    private static final String TAG = "HotUpgradeModule";
    private static final String ON_NATIVE_HOT_UPGRADE_FINISHED = "ON_NATIVE_HOT_UPGRADE_FINISHED";

    /**
     * Exposes the event name as a constant, so JS subscribes with exactly the string that
     * sendEvent emits.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("ON_NATIVE_HOT_UPGRADE_FINISHED", ON_NATIVE_HOT_UPGRADE_FINISHED);
        return constants;
    }

    /**
     * Registering with the singleton here is paired with the removal in onCatalystInstanceDestroy,
     * so the manager stops calling this module once its instance is torn down.
     */
    public HotUpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        BundleManager.getInstance().addUpdateListener(this);
    }

    @ReactMethod
    @Deprecated
    public void getAppManifest(Promise promise) {
        // Builds one map with the common manifest under "common" and every other manifest under
        // its own name; the promise always resolves, even if that map is empty.
        WritableMap bundleManifest = Arguments.createMap();

        BundleInfo.Manifest common = BundleManager.getInstance().getCommonManifest();
        if (common != null) {
            bundleManifest.putMap("common", common.toWritableMap());
        }

        for (BundleInfo.Manifest manifest : BundleManager.getInstance().getBundleManifest()) {
            if (manifest == null) continue;
            // A manifest that fails to convert is logged and skipped, so one bad entry doesn't
            // lose the others.
            try {
                bundleManifest.putMap(manifest.getName(), manifest.toWritableMap());
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }

        promise.resolve(bundleManifest);
    }

    @ReactMethod
    public void updateWithZipURL(ReadableMap bundleParams, Promise promise) {
        String bundleName = bundleParams.getString("name");
        String zipUrl = bundleParams.getString("url");
        // Both values are required; an empty or null one rejects with code "-1" before any work
        // starts.
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(zipUrl)) {
            promise.reject("-1", "name or url can not be empty");
            return;
        }
        Context context = this.getReactApplicationContext();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File cacheRootDir = context.getExternalCacheDir();
        if (cacheRootDir == null) {
            cacheRootDir = context.getCacheDir();
        }
        File bundleRootDir = BundleManager.getAppRootDir(context, bundleName);
        // 采用异步任务下载资源包并更新数据
        new UpdateTask(promise).execute(bundleName, zipUrl, cacheRootDir.getAbsolutePath(), bundleRootDir.getAbsolutePath());
    }

    /**
     * Holds the JS promise and the last caught error; doInBackground writes error and
     * onPostExecute reads it to choose the rejection message.
     */
    public static class UpdateTask extends AsyncTask<String, Void, BundleInfo> {
        private final Promise promise;
        private Throwable error;

        public UpdateTask(Promise promise) {
            super();
            this.promise = promise;
        }

        @Override
        protected BundleInfo doInBackground(String... params) {
            // Returning null without setting error makes onPostExecute reject with its generic
            // message.
            if (params == null || params.length < 4) {
                return null;
            }
            String bundleName = params[0];
            String zipUrl = params[1];
            String cacheRootDir = params[2];
            String bundleRootDir = params[3];
            if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(zipUrl)) {
                return null;
            }
            // 1. 缓存文件名称
            String fileName = null;
            // Takes the last path segment as the cache file name: the path "/a/b/main.zip" has its
            // last '/' at index 4, so substring(5) gives "main.zip". A path ending in '/' gives an
            // empty name and falls back to the default below.
            try {
                Uri uri = Uri.parse(zipUrl);
                if (uri.getPath() != null) {
                    int index = uri.getPath().lastIndexOf('/');
                    fileName = uri.getPath().substring(index + 1);
                }
            } catch (Throwable e) {
                fileName = null;
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = "android_bundle.zip";
            }
            // 2. 拉取文件到缓存目录
            String bundleSrcPath = null;
            File manifestFile;
            try {
                OkHttpClient httpClient = new OkHttpClient.Builder().build();
                Request request = new Request.Builder().url(zipUrl).get().build();
                Response response = httpClient.newCall(request).execute();
                InputStream networkInputStream = response.body().byteStream();
                File cacheDir = new File(cacheRootDir, "rn_bundle_cache");

                File srcFile = new File(cacheDir, fileName);
                // Removes any earlier download with the same name before the new stream is saved.
                srcFile.delete();

                FileUtils.saveInputStream(networkInputStream, cacheDir.getAbsolutePath(), fileName);
                // Rebuilds the same directory-plus-name path that saveInputStream was given, so
                // the unzip step reads the file just written.
                bundleSrcPath = cacheDir.getAbsolutePath() + File.separator + fileName;

                // 3. 解压缓存文件到指定的目录
                File bundleDestDir = new File(bundleRootDir, "test_bundle");
                // Clears the "test_bundle" directory so that files from a previous bundle don't
                // mix with the new ones.
                com.fendalia.modules.utils.file.FileUtils.delete(bundleDestDir.getAbsolutePath());

                if (!ZipUtils.unZipFolder(bundleSrcPath, bundleDestDir.getAbsolutePath())) {
                    return null;
                }

                // The zip must hold "<name>.android.bundle" at its top level; for the name "home"
                // this is ".../test_bundle/home.android.bundle". If writeJSBundleAssetPath reports
                // false, the update stops.
                String bundlePath = bundleDestDir + File.separator + bundleName + ".android.bundle";
                if (!BundleManager.writeJSBundleAssetPath(bundlePath)) {
                    return null;
                }

                manifestFile = new File(bundleDestDir, "manifest.json");
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
                return null;
            }

            // 4. 校验 && 加载manifest
            try {
                // The manifest is read only after the bundle path has been written; if it is
                // missing or can't be parsed, the promise is rejected, but nothing here undoes the
                // path written above.
                String jsonData = com.fendalia.Native.Utils.File.FileUtils.readUtf8(manifestFile);
                BundleInfo.Manifest manifest = BundleInfo.Manifest.create(jsonData);
                if (manifest != null) {
                    // The directory name passed here is the same "test_bundle" that the zip was
                    // unpacked into.
                    return new BundleInfo(bundleName, "test_bundle", manifest);
                }
            } catch (Throwable e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BundleInfo bundleInfo) {
            if (bundleInfo == null) {
                // Uses the captured exception's message when there is one; otherwise the generic
                // text, always with code "101".
                String errMsg = error != null ? error.getMessage() : "download or unzip zip package failed";
                promise.reject("101", errMsg);
                return;
            }
            // 更新BundleInfo数据
            BundleManager.getInstance().updateBundleInfo(bundleInfo, true);
            WritableMap writableMap = Arguments.createMap();
            if (bundleInfo.getManifest() != null) {
                // Flattens the manifest's top-level JSON into string values; org.json's getString
                // turns numbers and nested objects into text. A failure part-way leaves the
                // entries added so far, and the promise still resolves.
                try {
                    JSONObject json = bundleInfo.getManifest().toJsonObject();
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        writableMap.putString(key, json.getString(key));
                    }
                } catch (Throwable e) {
                }
            }
            // 提交promise信息，manifest的基本信息
            promise.resolve(writableMap);
        }
    }

    @ReactMethod
    public void reload() {
        // recreateReactContextInBackground has to be called on the UI thread, so the call is
        // posted there. The application context must implement ReactApplication for the cast to
        // work.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ReactApplication) HotUpgradeModule.this.getReactApplicationContext().getApplicationContext())
                        .getReactNativeHost().getReactInstanceManager().recreateReactContextInBackground();
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        BundleManager.getInstance().removeUpdateListener(this);
    }

    @Override
    public void onUpdateSuccess(BundleInfo bundleInfo) {
        // Wraps the manifest under "data" with code 0, the same shape onUpdateFailed uses, so JS
        // reads one event format; the bundle info must carry a manifest.
        WritableMap infoMap = Arguments.createMap();
        WritableMap manifestMap = bundleInfo.getManifest().toWritableMap();
        infoMap.putInt("code", 0);
        infoMap.putString("message", "success");
        infoMap.putMap("data", manifestMap);
        sendEvent(ON_NATIVE_HOT_UPGRADE_FINISHED, infoMap);
    }

    @Override
    public void onUpdateFailed(int code, String msg) {
        // The failure code and message are passed to JS unchanged, with no "data" key.
        WritableMap infoMap = Arguments.createMap();
        infoMap.putInt("code", code);
        infoMap.putString("message", msg);

        sendEvent(ON_NATIVE_HOT_UPGRADE_FINISHED, infoMap);
    }


    private void sendEvent(String eventName, WritableMap map) {
        ReactContext reactContext = getReactApplicationContext();
        // Emits only while a catalyst instance exists; otherwise the event is dropped, and an
        // exception from emit is only printed.
        if (reactContext != null && reactContext.hasCatalystInstance()) {
            try {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.HotUpgradeManager, not by the class name.
        return "HotUpgradeManager";
    }
}
