/*
 * Tracks which React Native bundles have been copied from downloaded channel packages into
 * app-private storage, and picks the file each bundle loads from. init reads the built-in
 * manifest.json from assets, which holds a common entry plus one entry per app. It then restores
 * the saved app-to-BundleInfo map from SharedPreferences, keeping only entries that match the
 * current common hash and are not older than the built-in build number. Next it runs
 * CleanBundleTask to delete stale directories, and after that compareWithGecko starts an
 * UpdateBundleTask for each channel whose latest version differs. mBundleMap is the shared state:
 * updateBundleMap replaces it and writes it back as JSON, and update results reach the registered
 * listeners.
 */
package com.fendalia.Native.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.geckox.utils.ResLoadUtils;
import com.fendalia.Native.Utils.File.FileUtils;
import com.fendalia.Native.Utils.Logger;
import com.fendalia.Native.bundle.BundleInfo.Manifest;
import com.fendalia.Native.gecko.GeckoConstant;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * RN业务包管理器
 */
public class BundleManager {

    /**
     * Used both for the built-in manifest in assets and for the manifest inside each downloaded
     * channel directory.
     */
    public static final String MANIFEST_JSON_FILE = "manifest.json";

    /**
     * params[0] is the bundle root path, and each child of it is treated as an app directory. A
     * child with no record in mBundleMap is deleted whole. Inside the others, every entry not
     * named after the recorded geckoVersion is deleted. bundleMap collects the apps whose recorded
     * version directory was found, and onPostExecute hands it to the callback on the main thread.
     */
    public static class CleanBundleTask extends AsyncTask<String, Void, Void> {

        private final ICleanTaskCallback callback;

        private final Map<String, BundleInfo> bundleMap;

        public CleanBundleTask(ICleanTaskCallback callback) {
            this.callback = callback;
            this.bundleMap = new HashMap<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (params != null && params.length > 0) {
                Logger.d(TAG, "CleanBundleTask doInBackground");
                File rootDir = new File(params[0]);
                if (rootDir.exists() && rootDir.isDirectory()) {
                    for (File file : rootDir.listFiles()) {
                        // Reads the live mBundleMap, so this task has to run after initBundleInfo
                        // has filled it.
                        BundleInfo bundleInfo = BundleManager.getInstance().getBundleInfo(file.getName());
                        if(bundleInfo != null) {
                            cleanAppDir(file, bundleInfo);
                        } else {
                            Logger.d(TAG, "CleanBundleTask, delete app dir:" + file.getName());
                            FileUtils.deleteDirectory(file.getAbsolutePath());
                        }
                    }
                }
            }
            return null;
        }

        private void cleanAppDir(File appDir, BundleInfo bundle) {
            File[] files = appDir.listFiles();
            for (File file : files) {
                if (TextUtils.equals(file.getName(), bundle.getGeckoVersion())) {
                    // Only apps whose recorded version directory is present end up here; init
                    // compares sizes to spot saved records whose files are gone.
                    bundleMap.put(bundle.getApp(), bundle);
                } else {
                    Logger.d(TAG, String.format("CleanBundleTask, delete old version: app=%s, version=%s", bundle.getApp(), bundle.getGeckoVersion()));
                    FileUtils.deleteDirectory(file.getAbsolutePath());
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.d(TAG, "CleanBundleTask done");
            if (callback != null) {
                callback.onComplete(bundleMap);
            }
        }
    }

    private interface ICleanTaskCallback {
        void onComplete(Map<String, BundleInfo> bundleInfoMap);
    }

    /**
     * Parameters, in order: app, geckoVersion, channelPath, appDirPath, commonHash,
     * appAssetsVersion. With fewer than six, it returns null without calling error, so the
     * listener receives code 0 and a null message.
     */
    public static class UpdateBundleTask extends AsyncTask<String, Void, BundleInfo> {

        private final IBundleUpdateListener listener;

        /**
         * Set by error just before doInBackground returns null; onPostExecute reads them on the
         * main thread.
         */
        private int code;

        private String message;

        public UpdateBundleTask(IBundleUpdateListener listener) {
            this.listener = listener;
        }

        @Override
        protected BundleInfo doInBackground(String... params) {
            if (params == null || params.length < 6) {
                return null;
            }

            final String app = params[0];
            final String geckoVersion = params[1];
            final String channelPath = params[2];
            final String appDirPath = params[3];
            final String commonHash = params[4];
            final String appAssetsVersion = params[5];

            Logger.d(TAG, String.format("CopyBundleTask doInBackground: app=%s, geckoVersion=%s", app, geckoVersion));

            FileUtils.delete(appDirPath);

            Manifest manifest;
            try {
                // Same file name pattern that getAppBundlePath later looks for inside the version
                // directory.
                File jsFile = new File(channelPath, app + ".android.bundle");
                if (!jsFile.exists() || !jsFile.isFile()) {
                    error(BundleUpdateCode.BUNDLE_FILE_MISSING, "js bundle文件不存在");
                    return null;
                }
                String manifestJson = FileUtils.readUtf8(new File(channelPath, MANIFEST_JSON_FILE));
                manifest = Manifest.create(manifestJson);
                if (manifest == null) {
                    error(BundleUpdateCode.BUNDLE_FILE_MISSING, "manifest文件异常");
                    return null;
                }

                final String applyCommonHash = manifest.getApplyCommonHash();
                // The download must be built against the exact common bundle the app ships. An
                // applyCommonHash of "x1" against a built-in common hash of "x2" is rejected with
                // HASH_NOT_MATCH.
                if (!TextUtils.equals(applyCommonHash, commonHash)) {
                    error(BundleUpdateCode.HASH_NOT_MATCH, "hash不匹配");
                    return null;
                }

                final String bundleVersion = manifest.getBundleVersion();
                // Only the number after the last dot is compared. "2.0.5" against a built-in
                // "1.9.9" compares 5 with 9 and is rejected. When the app has no built-in
                // manifest, appAssetsVersion is null and maps to -1, so any build number of zero
                // or more passes.
                if (getBundleBuildVersion(bundleVersion) < getBundleBuildVersion(appAssetsVersion)) {
                    error(BundleUpdateCode.VERSION_NOT_MATCH_APP, "版本小于app内置包");
                    return null;
                }
            } catch (Exception e) {
                Logger.d(TAG, "manifestJson read exception: " + e.getMessage());
                return null;
            }

            // Copying starts only after every check has passed. appDirPath is
            // <files>/rn_bundle_assets/<app>/<geckoVersion>.
            if (!FileUtils.copyFolder(channelPath, appDirPath)) {
                error(BundleUpdateCode.BUNDLE_FILE_COPY_FAILED, "gecko资源拷贝到热更新目录失败");
                return null;
            }

            // Patches the copied bundle, not the file in the channel directory.
            if (!writeJSBundleAssetPath(appDirPath + File.separator + app + ".android.bundle")) {
                error(BundleUpdateCode.JS_BUNDLE_INJECT_CODE_FAILED, "js代码注入失败");
                return null;
            }

            // The new record keeps the manifest read from the channel directory.
            return new BundleInfo(app, geckoVersion, manifest);
        }

        private void error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Runs on the main thread, so the listener, and through it mBundleMap and the preferences,
         * are updated there.
         */
        @Override
        protected void onPostExecute(BundleInfo bundleInfo) {
            Logger.d(TAG, "CopyBundleTask onPostExecute: " + (bundleInfo != null));
            if (listener != null) {
                if (bundleInfo != null) {
                    listener.onUpdateSuccess(bundleInfo);
                } else {
                    listener.onUpdateFailed(code, message);
                }
            }
        }
    }

    private static final String TAG = "BundleManager";

    /**
     * Directory under getFilesDir that holds <app>/<geckoVersion>/ for each copied bundle.
     */
    private static final String BUNDLE_ROOT_PATH = "rn_bundle_assets";
    private static final String SP_NAME = "com.bytedance.empower.rn.bundlemanager";
    /**
     * Its value is a JSON object mapping each app to its BundleInfo.toJson string.
     */
    private static final String KEY_BUNDLE_MAP = "RN_BUNDLE_MAP";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BundleManager sInstance;

    private Context mContext;

    private SharedPreferences mSharePref;

    /**
     * Common manifest from the assets. While it is null, init stops after reading and updateBundle
     * does nothing.
     */
    private BundleInfo.Manifest mCommonManifest;

    /**
     * Built-in per-app manifests from the assets; they supply the version floor and the fallback
     * list in getBundleManifest.
     */
    private Map<String, BundleInfo.Manifest> mAppBundleManifestMap;

    /**
     * Active downloaded bundles by app. CleanBundleTask reads it on a background thread, and
     * updateBundleMap swaps in a fresh copy on every write.
     */
    private ConcurrentHashMap<String, BundleInfo> mBundleMap;

    /**
     * The send methods loop over a copy, so a listener may remove itself during a callback.
     */
    private final List<IBundleUpdateListener> mUpdateListeners = new ArrayList<>();

    public static BundleManager getInstance() {
        if (sInstance == null) {
            synchronized (BundleManager.class) {
                if (sInstance == null) {
                    sInstance = new BundleManager();
                }
            }
        }
        return sInstance;
    }

    private BundleManager() {
        mBundleMap = new ConcurrentHashMap<>();
        mAppBundleManifestMap = new HashMap<>();
    }

    /**
     * Must run before getAppBundlePath, updateBundle or any persisting call, because those use
     * mContext and mSharePref.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mSharePref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        if (initBundleInfo()) {
            new CleanBundleTask(new ICleanTaskCallback() {
                @Override
                public void onComplete(Map<String, BundleInfo> bundleInfoMap) {
                    // A size difference means some saved records had no version directory on disk,
                    // so the map is replaced with the surviving set.
                    if (bundleInfoMap.size() != mBundleMap.size()) {
                        updateBundleMap(bundleInfoMap);
                    }
                    // Runs only after cleanup has finished, so new version directories are created
                    // after the stale ones are deleted and cannot be removed mid-copy.
                    compareWithGecko();
                }
            }).execute(getBundleRootDir(mContext).getAbsolutePath());
        }
    }

    /**
     * Returns false only when the common manifest could not be loaded; dropped app entries still
     * give true.
     */
    private boolean initBundleInfo() {
        String manifestJson = "";
        try (InputStream is = mContext.getResources().getAssets().open(MANIFEST_JSON_FILE)) {
            // The whole asset is taken in one read into a buffer sized by available(). new String
            // decodes with the platform default charset, which is UTF-8 on Android.
            int available = is.available();
            byte[] buffer = new byte[available];
            int len = is.read(buffer);
            if (len != -1) {
                manifestJson = new String(buffer);
            }
        } catch (Exception e) {
            Logger.e(TAG, "read bundle manifest.json failed:" + e.getMessage());
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(manifestJson)) {
            try {
                JSONObject bundleManifestJson = new JSONObject(manifestJson);
                // Top-level keys are "common" and app names, each holding a manifest object. A
                // missing "common" throws before the loop, so no app manifests are loaded either
                // and the method returns false.
                mCommonManifest = Manifest.create(bundleManifestJson.getJSONObject("common"));
                Iterator<String> iterator = bundleManifestJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if ("common".equals(key)) {
                        continue;
                    }
                    // Entries that fail Manifest.create are skipped without a log.
                    Manifest manifest = Manifest.create(bundleManifestJson.getJSONObject(key));
                    if (manifest != null) {
                        mAppBundleManifestMap.put(key, manifest);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "read bundle manifest.json failed:" + e.getMessage());
                e.printStackTrace();
            }
        }

        if (mCommonManifest == null) {
            Logger.d(TAG, "common manifest load failed!");
            return false;
        }
        Logger.d(TAG, "load bundle manifest.json success");

        String bundleMapJSON = mSharePref.getString(KEY_BUNDLE_MAP, null);
        Logger.d(TAG, "bundleMapJSON=" + bundleMapJSON);
        if (!TextUtils.isEmpty(bundleMapJSON)) {
            // 通过hash值比对common版本是否相同
            try {
                JSONObject json = new JSONObject(bundleMapJSON);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String app = it.next();

                    BundleInfo bundleFileInfo = BundleInfo.create(json.getString(app));
                    if (bundleFileInfo == null) {
                        continue;
                    }

                    // A saved download built against a different common bundle is dropped, for
                    // example after the app ships a new common bundle.
                    String hash = bundleFileInfo.getManifest().getApplyCommonHash();
                    String commonHash = mCommonManifest.getHash();
                    if (!TextUtils.equals(hash, commonHash)) {
                        Logger.d(TAG, String.format("%s bundle disabled, apply hash=%s, current common hash=%s", app, hash, commonHash));
                        continue;
                    }

                    // Apps absent from the built-in manifest are dropped as well.
                    Manifest appManifest = mAppBundleManifestMap.get(app);
                    if (appManifest == null) {
                        continue;
                    }
                    // Build numbers are compared as in UpdateBundleTask; an equal number keeps the
                    // download.
                    int fileBundleVersion = getBundleBuildVersion(bundleFileInfo.getManifest().getBundleVersion());
                    int assetsBundleVersion = getBundleBuildVersion(appManifest.getBundleVersion());
                    if (fileBundleVersion < assetsBundleVersion) {
                        continue;
                    }
                    mBundleMap.put(app, bundleFileInfo);
                }
                // Rewrites the preferences only when some saved entry was dropped.
                if (json.length() != mBundleMap.size()) {
                    updateBundleMap(mBundleMap);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return true;
    }

    /**
     * 比较gecko中各channel的最新资源版本，有新版本时执行更新
     */
    private void compareWithGecko() {
        // For each channel that has a downloaded version, starts an update unless that version, as
        // decimal text, equals the recorded geckoVersion.
        Logger.d(TAG, "compareWithGecko");
        if (mCommonManifest == null) {
            Logger.d(TAG, "common manifest is null, do nothing");
            return;
        }
        File accessKeyDir = GeckoConstant.getResRootDir(mContext);

        for (String channel : GeckoConstant.getChannelList()) {
            String app = GeckoConstant.getAppName(channel);
            Long latestVersion = ResLoadUtils.getLatestChannelVersion(accessKeyDir, "GECKO_ACCESS_KEY_PLACEHOLDER", channel);
            // 当gecko版本号为null
            if (latestVersion == null) {
                continue;
            }
            BundleInfo bundleInfo = mBundleMap.get(app);
            if (bundleInfo != null && TextUtils.equals(bundleInfo.getGeckoVersion(), latestVersion.toString())) {
                continue;
            }
            Logger.d(TAG, "gecko has an update:" + latestVersion);
            String appChannelPath = ResLoadUtils.getChannelPath(accessKeyDir, "GECKO_ACCESS_KEY_PLACEHOLDER", channel, latestVersion);
            // updateBundle checks the version again, so a direct call with the same version
            // reports BUNDLE_SAME_VERSION instead of copying.
            updateBundle(app, latestVersion.toString(), appChannelPath);
        }
    }

    public BundleInfo getBundleInfo(String app) {
        return mBundleMap.get(app);
    }

    public Manifest getAppBundleManifest(String app) {
        return mAppBundleManifestMap.get(app);
    }

    /**
     * Starts from the built-in manifests and overrides them with the manifests of active
     * downloads. Apps that exist only as downloads are included, and the list order follows
     * HashMap iteration.
     */
    public List<Manifest> getBundleManifest() {
        Map<String, BundleInfo.Manifest> map = new HashMap<>(mAppBundleManifestMap);
        for (Map.Entry<String, BundleInfo> entry : mBundleMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getManifest());
        }
        return new ArrayList<>(map.values());
    }

    public String getAppBundlePath(final String app) {
        BundleInfo bundleInfo = mBundleMap.get(app);

        String apkBundlePath = null;
        final String bundleFileName = app + ".android.bundle";
        if (bundleInfo != null) {
            File appBundleVersionDir = getAppBundleVersionDir(mContext, bundleInfo);
            if (appBundleVersionDir != null && appBundleVersionDir.isDirectory()) {
                File bundleFile = new File(appBundleVersionDir, bundleFileName);

                if (bundleFile.exists() && bundleFile.isFile()) {
                    apkBundlePath = bundleFile.getAbsolutePath();
                }
            }
        }

        if (apkBundlePath == null) {
            if (bundleInfo != null) {
                // A record whose file has vanished is forgotten and persisted, so later calls go
                // straight to the assets.
                mBundleMap.remove(app);
                updateBundleMap(mBundleMap);
            }
            apkBundlePath = "assets://" + bundleFileName;
        }

        return apkBundlePath;
    }

    /**
     * When there is no common manifest it returns without sending any event. appBundleVersion
     * stays null for apps without a built-in manifest. The inner listener records and persists a
     * success before it forwards the result to mUpdateListeners.
     */
    public void updateBundle(final String app, final String geckoVersion, final String channelPath) {
        Logger.d(TAG, "updateBundle,app=" + app + ",geckoVersion=" + geckoVersion);
        if (mCommonManifest == null) {
            Logger.d(TAG, "common manifest is null, do nothing");
            return;
        }
        BundleInfo bundleInfo = mBundleMap.get(app);
        if (bundleInfo != null && TextUtils.equals(geckoVersion, bundleInfo.getGeckoVersion())) {
            sendUpdateFailEvent(BundleUpdateCode.BUNDLE_SAME_VERSION, "版本相同，无需更新");
            return;
        }

        String appBundleVersion = null;
        Manifest manifest = mAppBundleManifestMap.get(app);
        if (manifest != null) {
            appBundleVersion = manifest.getBundleVersion();
        }
        // Null only when app or geckoVersion is empty. Computing the path also creates the root
        // and app directories.
        final File appDir = getAppBundleVersionDir(mContext, app, geckoVersion);
        if (appDir != null) {
            new UpdateBundleTask(new IBundleUpdateListener() {
                @Override
                public void onUpdateSuccess(BundleInfo bundleInfo) {
                    mBundleMap.put(app, bundleInfo);
                    updateBundleMap(mBundleMap);
                    sendUpdateSuccessEvent(bundleInfo);
                }

                @Override
                public void onUpdateFailed(int code, String message) {
                    sendUpdateFailEvent(code, message);
                }
            })
                    .execute(app, geckoVersion, channelPath, appDir.getAbsolutePath(), mCommonManifest.getHash(), appBundleVersion);
        } else {
            sendUpdateFailEvent(BundleUpdateCode.BUNDLE_FILE_COPY_FAILED, "热更新目录不存在，无法执行更新");
        }
    }

    /**
     * Forgets the record only; its files stay until the next CleanBundleTask in init removes the
     * app directory.
     */
    public void deleteBundle(String app) {
        mBundleMap.remove(app);
        updateBundleMap(mBundleMap);
    }

    /**
     * Ignores records with an empty app or geckoVersion. With syncToSp false, the change lives in
     * memory until any later updateBundleMap call writes the whole map.
     */
    public void updateBundleInfo(BundleInfo bundleInfo, boolean syncToSp) {
        if (TextUtils.isEmpty(bundleInfo.getApp())
                || TextUtils.isEmpty(bundleInfo.getGeckoVersion())) {
            return;
        }
        mBundleMap.put(bundleInfo.getApp(), bundleInfo);
        if (syncToSp) {
            updateBundleMap(mBundleMap);
        }
    }

    /**
     * A null map is treated as empty. mBundleMap becomes a copy of the argument, so passing
     * mBundleMap itself is fine. apply() writes the preferences asynchronously.
     */
    private void updateBundleMap(Map<String, BundleInfo> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        mBundleMap = new ConcurrentHashMap<>(map);

        JSONObject result = new JSONObject();
        for (Map.Entry<String, BundleInfo> entry : map.entrySet()) {
            try {
                // A record whose serialization throws is left out of the saved JSON but stays in
                // mBundleMap.
                result.put(entry.getKey(), entry.getValue().toJson());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "updateBundle:" + result.toString());
        mSharePref.edit().putString(KEY_BUNDLE_MAP, result.toString()).apply();
    }

    public Manifest getCommonManifest() {
        return mCommonManifest;
    }

    public void addUpdateListener(IBundleUpdateListener listener) {
        if (listener != null) {
            mUpdateListeners.add(listener);
        }
    }

    public void removeUpdateListener(IBundleUpdateListener listener) {
        if (listener != null) {
            mUpdateListeners.remove(listener);
        }
    }

    private void sendUpdateSuccessEvent(BundleInfo bundleInfo) {
        Logger.d(TAG, "更新成功:" + bundleInfo.toJson());
        for (IBundleUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            if (listener != null) {
                listener.onUpdateSuccess(bundleInfo);
            }
        }
    }

    private void sendUpdateFailEvent(int code, String message) {
        Logger.d(TAG, String.format("更新失败，code=%s, message=%s", code, message));
        for (IBundleUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            if (listener != null) {
                listener.onUpdateFailed(code, message);
            }
        }
    }

    /**
     * Returns the integer after the last dot: "1.4.12" gives 12. Null or empty text, text without
     * a dot such as "12", and a tail that is not a number such as "1.4.x" or "1.4." all give -1.
     */
    private static int getBundleBuildVersion(String bundleVersion) {
        if (TextUtils.isEmpty(bundleVersion)) {
            return -1;
        }
        int index = bundleVersion.lastIndexOf('.');
        int version = -1;
        if (index >= 0) {
            String buildVersion = bundleVersion.substring(index + 1);
            try {
                version = Integer.parseInt(buildVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            version = index;
        }
        return version;
    }

    /**
     * Result is <files>/rn_bundle_assets/<app>/<geckoVersion>. The version directory itself is not
     * created here.
     */
    public static File getAppBundleVersionDir(Context context, String app, String geckoVersion) {
        if (TextUtils.isEmpty(app) || TextUtils.isEmpty(geckoVersion)) {
            return null;
        }
        return new File(getAppRootDir(context, app), geckoVersion);
    }

    public static File getAppBundleVersionDir(Context context, BundleInfo bundleInfo) {
        return getAppBundleVersionDir(context, bundleInfo.getApp(), bundleInfo.getGeckoVersion());
    }

    public static File getAppRootDir(Context context, String app) {
        File appRootDir = new File(getBundleRootDir(context), app);
        // A single-level mkdir is enough because getBundleRootDir has already created the parent.
        appRootDir.mkdir();
        return appRootDir;
    }

    public static File getBundleRootDir(Context context) {
        File bundleRootDir = new File(context.getFilesDir(), BUNDLE_ROOT_PATH);
        bundleRootDir.mkdirs();
        return bundleRootDir;
    }

    /**
     * 将JS Bundle代码的HTTP网络请求动态写入文件路径
     * @param path JS代码文件全路径
     * @return 写入成功返回true，失败返回false
     */
    protected static boolean writeJSBundleAssetPath(String path) {
        try {
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                return false;
            }

            String content = FileUtils.readUtf8(file);
            content = content.replaceAll("httpServerLocation:\"/assets/",
                    String.format("path:\"file://%s\",%s", file.getParent(), "httpServerLocation:\"/assets/"));
            FileUtils.writeUtf8(file, content);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "writeJSBundleAssetPath exception:" + e.getMessage());
            return false;
        }
    }

}
