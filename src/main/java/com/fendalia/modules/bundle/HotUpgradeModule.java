/*
 * Exposes hot-upgrade operations to JavaScript as the native module "HotUpgradeManager" and relays
 * update results from BundleManager and GeckoManager back as events. The constructor registers the
 * module as a listener on both managers, and onCatalystInstanceDestroy removes it again.
 * updateWithZipURL checks its options, picks a cache directory and the bundle's root directory,
 * then hands them to UpdateTask, which downloads and unzips the package off the main thread and
 * settles the promise. Listener callbacks go through sendHotUpgradeEvent, which builds a code,
 * message and data map and emits ON_NATIVE_HOT_UPGRADE_FINISHED.
 */
package com.fendalia.modules.bundle;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.fendalia.modules.bundle.BundleInfo.Manifest;
import com.fendalia.modules.gecko.GeckoManager;
import com.fendalia.modules.gecko.IGeckoUpdateListener;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ZipUtils;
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

public class HotUpgradeModule extends ReactContextBaseJavaModule
    implements IBundleUpdateListener, IGeckoUpdateListener {
  private static final String TAG = "HotUpgradeModule";
  private static final String ON_NATIVE_HOT_UPGRADE_FINISHED = "ON_NATIVE_HOT_UPGRADE_FINISHED";
  private static final String ON_NATIVE_HOT_UPGRADE_STARTED = "ON_NATIVE_HOT_UPGRADE_STARTED";

  @Override
  public String getName() {
    return "HotUpgradeManager";
  }

  /**
   * Each event name maps to itself, so JavaScript can read the exact names that sendEvent emits
   * from the module's constants.
   */
  @Nullable @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(ON_NATIVE_HOT_UPGRADE_FINISHED, ON_NATIVE_HOT_UPGRADE_FINISHED);
    constants.put(ON_NATIVE_HOT_UPGRADE_STARTED, ON_NATIVE_HOT_UPGRADE_STARTED);
    return constants;
  }

  /**
   * Registers with both singletons at construction; the matching removals happen in
   * onCatalystInstanceDestroy.
   */
  public HotUpgradeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    BundleManager.getInstance().addUpdateListener(this);
    GeckoManager.getInstance().addUpdateListener(this);
  }

  /**
   * 获取本地的资源项
   */
  @ReactMethod
  @Deprecated
  public void getAppManifest(Promise promise) {
    // Builds a map with the common manifest under "common" plus one entry per bundle manifest
    // under its name; null manifests are skipped, and a manifest whose conversion throws is logged
    // and left out, so one bad entry does not stop the promise from resolving.
    final WritableMap result = Arguments.createMap();
    Manifest common = BundleManager.getInstance().getCommonManifest();
    if (common != null) {
      result.putMap("common", common.toWritableMap());
    }

    for (Manifest manifest : BundleManager.getInstance().getBundleManifest()) {
      if (manifest == null) {
        continue;
      }
      try {
        result.putMap(manifest.getName(), manifest.toWritableMap());
      } catch (Exception e) {
        Logger.e(TAG, e);
      }
    }
    promise.resolve(result);
  }

  /**
   * 从Zip包更新
   */
  @ReactMethod
  public void updateWithZipURL(ReadableMap options, Promise promise) {
    final String bundleName = options.getString("name");
    final String bundleURL = options.getString("url");

    // A null or empty name or url rejects with code "-1" before any download starts.
    if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleURL)) {
      promise.reject("-1", "name or url can not be empty");
      return;
    }

    // 查找路径
    ReactApplicationContext context = getReactApplicationContext();
    // getExternalCacheDir returns null when shared storage is unavailable, in which case the
    // internal cache directory is used instead.
    File cacheDir = context.getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = context.getCacheDir();
    }

    // 主要是获取其中的manifest.json
    File appBundleRootDir = BundleManager.getAppRootDir(context, bundleName);
    // Parameters are positional (name, url, cache directory, bundle root directory);
    // doInBackground reads them in this order and returns null if fewer than four arrive.
    new UpdateTask(promise).execute(new String[] {
        bundleName,
        bundleURL, cacheDir.getAbsolutePath(), appBundleRootDir.getAbsolutePath()
    });
  }

  /**
   * 异步执行
   */
  public static class UpdateTask extends AsyncTask<String, Void, BundleInfo> {
    private final Promise promise;
    /**
     * Last failure seen on the worker thread; onPostExecute reads it after the background work
     * ends to build the rejection message.
     */
    private Throwable error;

    public UpdateTask(Promise promise) {
      this.promise = promise;
    }

    /**
     * Returns a BundleInfo only when the download, unzip, asset path write and manifest parse all
     * succeed; every other path returns null, which onPostExecute reports as a download error.
     */
    @Override protected BundleInfo doInBackground(String... params) {
      if (params == null || params.length < 4) {
        return null;
      }

      String bundleName = params[0];
      String bundleURL = params[1];
      String cacheDir = params[2];
      String appRootDir = params[3];

      // 下载参数错误
      if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleURL)) {
        return null;
      }

      // The file name is the text after the last '/' of the URL path, e.g. path "/a/b/main.zip"
      // has its last '/' at index 4, giving "main.zip".
      String fileName = null;
      try {
        final Uri uri = Uri.parse(bundleURL);
        if (uri.getPath() != null) {
          int index = uri.getPath().lastIndexOf('/');
          fileName = uri.getPath().substring(index + 1);
        }
      } catch (Throwable ignored) {
      }

      // A parse failure, or a path ending in '/', leaves the name empty, so a fixed default name
      // is used.
      if (TextUtils.isEmpty(fileName)) {
        fileName = "android_bundle.zip";
      }

      OkHttpClient client = new OkHttpClient.Builder().build();
      Request request = new Request.Builder().url(bundleURL).get().build();
      try {
        Response resp = client.newCall(request).execute();
        InputStream is = resp.body().byteStream();

        File saveDir = new File(cacheDir, "rn_bundle_cache");
        // 先删除
        File saveFile = new File(saveDir, fileName);
        // Removes a file left under the same name by an earlier download before the new stream is
        // saved.
        saveFile.delete();
        FileUtils.saveInputStream(is, saveDir.getAbsolutePath(), fileName);
        String zipPath = saveDir.getAbsolutePath() + File.separator + fileName;

        // 解压zip
        File testBundleDir = new File(appRootDir, "test_bundle");
        // test_bundle is wiped before unzipping, so files from a previous package do not mix with
        // the new one.
        com.fendalia.modules.utils.file.FileUtils.delete(testBundleDir.getAbsolutePath());
        if (ZipUtils.unZipFolder(zipPath, testBundleDir.getAbsolutePath())) {
          // The entry file is expected at test_bundle/<name>.android.bundle, e.g. name "home"
          // gives home.android.bundle; if recording that path fails, the task ends with null and
          // no manifest is read.
          if (!BundleManager.writeJSBundleAssetPath(
              testBundleDir + File.separator + bundleName + ".android.bundle")) {
            return null;
          }
          // 读取manifest
          File manifestFile = new File(testBundleDir, "manifest.json");
          try {
            String content = com.fendalia.modules.utils.file.FileUtils.readUtf8(manifestFile);
            Manifest manifest = Manifest.create(content);
            if (manifest != null) {
              return new BundleInfo(bundleName, "test_bundle", manifest);
            }
          } catch (Throwable e) {
            error = e;
          }
        }
      } catch (IOException e) {
        // Network and file save failures land here; the exception is kept so its message reaches
        // the rejection.
        e.printStackTrace();
        error = e;
      }
      return null;
    }

    /**
     * Runs on the main thread; on success it registers the BundleInfo with BundleManager and
     * resolves with each top-level manifest key read through getString, and a conversion error is
     * swallowed, so the promise still resolves, possibly with only some keys.
     */
    @Override protected void onPostExecute(BundleInfo bundleInfo) {
      if (bundleInfo != null) {
        BundleManager.getInstance().updateBundleInfo(bundleInfo, true);
        final WritableMap result = Arguments.createMap();
        if (bundleInfo.getManifest() != null) {
          try {
            final JSONObject object = bundleInfo.getManifest().toJsonObject();
            for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
              String key = iter.next();
              result.putString(key, object.getString(key));
            }
          } catch (Throwable e) {
          }
        }
        promise.resolve(result);
      } else {
        // The rejection code is always "101" whichever step failed; the message comes from the
        // recorded exception when one exists.
        String errMsg = error != null ? error.getMessage() : "download or unzip zip package failed";
        promise.reject(String.valueOf(BundleUpdateCode.ZIP_PACKAGE_DOWNLOAD_ERROR), errMsg);
      }
    }
  }

  /**
   * 重启应用，用来应用bundle更新
   */
  @ReactMethod public void reload() {
    // The React context is recreated from the UI thread; the application object must implement
    // ReactApplication, or the cast throws.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override public void run() {
        ReactApplication application =
            (ReactApplication) getReactApplicationContext().getApplicationContext();
        application.getReactNativeHost()
            .getReactInstanceManager()
            .recreateReactContextInBackground();
      }
    });
  }

  @Override public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    BundleManager.getInstance().removeUpdateListener(this);
    GeckoManager.getInstance().removeUpdateListener(this);
  }

  @Override public void onUpdateSuccess(String channel, long version, String path) {

  }

  /**
   * Reports success as code 0 with the manifest as data; bundleInfo and its manifest must be
   * non-null here.
   */
  @Override public void onUpdateSuccess(BundleInfo bundleInfo) {
    int errCode = BundleUpdateCode.SUCCESS;
    String errMsg = "success";
    WritableMap data = bundleInfo.getManifest().toWritableMap();
    sendHotUpgradeEvent(errCode, errMsg, data);
  }

  /**
   * BundleManager failures pass their code and message through unchanged, with an empty data map.
   */
  @Override public void onUpdateFailed(int code, String message) {
    sendHotUpgradeEvent(code, message, null);
  }

  /**
   * Gecko channel failures map to code 305, with the channel name in data and a fallback message
   * when no exception is given.
   */
  @Override public void onUpdateFailed(String channel, Throwable e) {
    String errMsg = e != null ? e.getMessage() : "gecko download or active update-package failed";
    WritableMap data = Arguments.createMap();
    data.putString("name", channel);
    sendHotUpgradeEvent(BundleUpdateCode.GECKO_UPDATE_FAILED, errMsg, data);
  }

  @Override public void onCheckUpdateFailed(Throwable e) {
    String errMsg =  e != null ? e.getMessage() : "gecko check update failed";
    sendHotUpgradeEvent(BundleUpdateCode.GECKO_CHECK_VERSION_FAILED, errMsg, null);
  }

  /**
   * A null data argument is replaced by an empty map, so every event carries a data object.
   */
  private void sendHotUpgradeEvent(int code, String msg, @Nullable WritableMap data) {
    WritableMap params = Arguments.createMap();
    params.putInt("code", code);
    params.putString("message", msg);
    if (data == null) {
      data = Arguments.createMap();
    }
    params.putMap("data", data);
    sendEvent(ON_NATIVE_HOT_UPGRADE_FINISHED, params);
  }

  /**
   * Emits only while the context has a Catalyst instance; otherwise the event is dropped, and any
   * emit error is printed rather than rethrown.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    ReactContext reactContext = getReactApplicationContext();
    if (reactContext != null && reactContext.hasCatalystInstance()) {
      try {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
