/*
 * Manages per-app JS bundles that are hot-updated from Gecko resource channels, and decides
 * whether each app loads from its private update folder or from the packaged assets. init must run
 * first. It reads the packaged manifest.json (a "common" entry plus one entry per app) and
 * restores the persisted app-to-BundleInfo map from SharedPreferences. It then starts a background
 * cleanup of stale version folders, followed by compareWithGecko. updateBundle runs
 * UpdateBundleTask to validate, copy and patch a channel's files into
 * files/rn_bundle_assets/<app>/<geckoVersion>; on success it records the new BundleInfo, persists
 * it and notifies registered listeners. Every persisted change to the map goes through
 * updateBundleMap, which swaps in a fresh copy and writes it back as JSON.
 */
package com.fendalia.modules.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.geckox.utils.ResLoadUtils;
import com.fendalia.modules.gecko.GeckoConstant;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BundleManager {
    //从gecko检测更新
    public static final int BUNDLE_UPDATE_FROM_GECKO_CHECK_UPDATE       = 0;
    //从gecko与bundle比较得来
    public static final int BUNDLE_UPDATE_FROM_COMPARE_WITH_GECKO       = 1;
    //bundle的manifest文件名
    public static final String MANIFEST_JSON_FILE = "manifest.json";
    private static final String SP_NAME = "com.bytedance.empower.rn.bundlemanager";
    /**
     * Preference key holding a JSON object that maps each app name to its serialized BundleInfo;
     * updateBundleMap writes it and initBundleInfo reads it back.
     */
    private static final String KEY_BUNDLE_MAP = "RN_BUNDLE_MAP";
    private static final String TAG = "BundleManager";
    //bundle根目录
    private static final String BUNDLE_ROOT_PATH = "rn_bundle_assets";
    private static volatile BundleManager sInstance;

    private Context mContext;
    private SharedPreferences mSharePref;
    /**
     * Manifest of the "common" entry in the packaged manifest.json. A bundle is restored or
     * installed only when its apply-common hash equals this manifest's hash. While this is null,
     * compareWithGecko and updateBundle do nothing.
     */
    private BundleInfo.Manifest mCommonManifest;
    private final List<IBundleUpdateListener> mUpdateListeners = new ArrayList<>();
    //<key:app, value:info>
    private ConcurrentHashMap<String, BundleInfo> mBundleMap = new ConcurrentHashMap<>();
    /**
     * Manifests of the packaged per-app bundles, keyed by app. Each gives the lowest build version
     * a hot-updated bundle for that app may have.
     */
    private Map<String, BundleInfo.Manifest> mAppBundleManifestMap = new HashMap<>();

    /**
     * Receives, on the main thread, the map that CleanBundleTask rebuilt from the version folders
     * it kept.
     */
    private interface ICleanTaskCallback {
        void onComplete(Map<String, BundleInfo> bundleMap);
    }

    /**
     * Lazily creates the shared instance. Until init has filled the map, bundle lookups find no
     * entry and return packaged asset paths.
     */
    public static BundleManager getInstance() {
        if (sInstance == null) {
            synchronized (BundleManager.class) {
                sInstance = new BundleManager();
            }
        }
        return sInstance;
    }

    private BundleManager() {}

    /**
     * Stores the context and preferences, and starts cleanup only when the packaged common
     * manifest loaded. The callback persists the cleaned map only when its size differs from the
     * current one, then scans Gecko channels for versions not yet applied.
     */
    public void init(Context context) {
        mContext = context;
        mSharePref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (initBundleInfo()) {
            Logger.d(TAG, "initBundleInfo success");
            //启动线程执行bundle清理工作
            new CleanBundleTask(new ICleanTaskCallback() {
                @Override
                public void onComplete(Map<String, BundleInfo> bundleMap) {
                    if (bundleMap.size() != mBundleMap.size()) {
                        updateBundleMap(bundleMap);
                    }
                    compareWithGecko();
                }
            }).execute(getBundleRootDir(mContext).getAbsolutePath());
        }
    }

    private boolean initBundleInfo() {
        //  加载本地或者更新过的bundle信息的manifest.json文件，判断是否有bundle需要更新或者开启
        String manifestJson = null;
        try {
            // Reads the packaged manifest.json into one buffer sized by available(); any I/O
            // failure leaves manifestJson null, which later makes init return false.
            InputStream is = mContext.getResources().getAssets().open(MANIFEST_JSON_FILE);
            byte[] buffer = new byte[is.available()];
            if (is.read(buffer) != -1) {
                manifestJson = new String(buffer);
            }
            is.close();
        } catch (Exception e) {
            Logger.e(TAG, "read bundle manifest.json failed:" + e.getMessage());
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(manifestJson)) {
            Logger.d(TAG, "read bundle manifest.json success: " + manifestJson);
            try {
                JSONObject jsonObject = new JSONObject(manifestJson);
                // A missing or malformed "common" object throws here, so the app loop below is
                // skipped and mCommonManifest stays null.
                mCommonManifest = BundleInfo.Manifest.create(jsonObject.getJSONObject("common"));
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals(key, "common")) {
                        continue;
                    }
                    // Every other top-level key is an app name; its manifest is kept only when
                    // create returns non-null.
                    BundleInfo.Manifest manifest = BundleInfo.Manifest.create(jsonObject.getJSONObject(key));
                    if (manifest != null) {
                        mAppBundleManifestMap.put(key, manifest);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "read bundle manifest.json failed:" + e.getMessage());
                e.printStackTrace();
            }
        }
        if(mCommonManifest == null) {
            Logger.d(TAG, "common manifest load failed!");
            return false;
        }
        Logger.d(TAG, "load bundle manifest.json success");
        // The persisted map is only filtered, never extended: an entry survives when its
        // apply-common hash equals the current common hash, the app still has a packaged manifest,
        // and its build version is at least the packaged one.
        String bundleMapJSON = mSharePref.getString(KEY_BUNDLE_MAP, null);
        Logger.d(TAG, "bundleMapJSON=" + bundleMapJSON);
        if (!TextUtils.isEmpty(bundleMapJSON)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(bundleMapJSON);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A null from create skips the entry, so the counts compared below differ and
                    // the entry is dropped from storage.
                    BundleInfo info = BundleInfo.create(jsonObject.getString(key));
                    if (info == null) continue;
                    String applyCommonHash = info.getManifest().getApplyCommonHash();
                    String commonHash = mCommonManifest.getHash();
                    if (!TextUtils.equals(applyCommonHash, commonHash)) {
                        Logger.d(TAG, String.format("%s bundle disabled, apply hash=%s, current common hash=%s", key, applyCommonHash, commonHash));
                        continue;
                    }
                    BundleInfo.Manifest assetsBundleManifest = mAppBundleManifestMap.get(key);
                    // For example, a stored "1.2.15" (build 15) is kept over a packaged "1.2.10"
                    // (build 10), while a stored "1.2.9" (build 9) is dropped. Apps absent from
                    // the packaged manifest are dropped as well.
                    if (assetsBundleManifest != null && getBundleBuildVersion(info.getManifest().getBundleVersion()) >= getBundleBuildVersion(assetsBundleManifest.getBundleVersion())) {
                        mBundleMap.put(key, info);
                    }
                }
                // If any stored entry was left out, the filtered map is written back. A parse
                // error aborts the restore silently and keeps only the entries already added.
                if(jsonObject.length() != mBundleMap.size()) {
                    updateBundleMap(mBundleMap);
                }
            } catch (Throwable ignored) {
            }
        }
        return true;
    }

    /**
     * Installs Gecko channel versions that are already on disk and differ from the version
     * recorded for the channel's app. These updates are tagged
     * BUNDLE_UPDATE_FROM_COMPARE_WITH_GECKO, so failures inside UpdateBundleTask are not broadcast
     * and their traces are cancelled.
     */
    private void compareWithGecko() {
        Logger.d(TAG, "compareWithGecko");
        if (mCommonManifest == null) {
            Logger.d(TAG, "common manifest is null, do nothing");
            return;
        }
        File rootDir = GeckoConstant.getResRootDir(mContext);
        List<String> channelList = GeckoConstant.getChannelList();
        for (String channel : channelList) {
            String app = GeckoConstant.getAppName(channel);
            Long latestVersion = ResLoadUtils.getLatestChannelVersion(rootDir, "GECKO_ACCESS_KEY_PLACEHOLDER", channel);
            // A null version means the channel has nothing on disk, so its app is skipped.
            if (latestVersion != null) {
                BundleInfo bundleInfo = mBundleMap.get(app);
                // Versions are compared as strings, so any difference, older or newer, triggers an
                // update attempt; UpdateBundleTask then refuses bundles below the packaged build.
                if (bundleInfo != null && TextUtils.equals(bundleInfo.getGeckoVersion(), latestVersion.toString())) {
                    continue;
                }
                Logger.d(TAG, "gecko may has an update:" + latestVersion);
                String geckoPath = ResLoadUtils.getChannelPath(rootDir, "GECKO_ACCESS_KEY_PLACEHOLDER", channel, latestVersion);
                updateBundle(app, latestVersion.toString(), geckoPath, BUNDLE_UPDATE_FROM_COMPARE_WITH_GECKO);
            }
        }
    }

    public BundleInfo getBundleInfo(String app) {
        return mBundleMap.get(app);
    }

    public BundleInfo.Manifest getAppBundleManifest(String app) {
        return mAppBundleManifestMap.get(app);
    }

    /**
     * Merges manifests per app; an installed hot-update manifest replaces the packaged one for the
     * same app.
     */
    public List<BundleInfo.Manifest> getBundleManifest() {
        Map<String, BundleInfo.Manifest> map = new HashMap<>(mAppBundleManifestMap);
        for (Map.Entry<String, BundleInfo> entry : mBundleMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getManifest());
        }
        return new ArrayList<>(map.values());
    }

    public String getBundlePathFromAssets(String app) {
        return "assets://" + app + ".android.bundle";
    }

    /**
     * Returns the absolute path of <app>.android.bundle in the app's recorded version folder when
     * that file exists. Otherwise any entry for the app is dropped and persisted, and the packaged
     * asset URL is returned, so later calls go straight to assets. Looking up the folder also
     * creates the app's root folder.
     */
    public String getAppBundlePath(String app) {
        BundleInfo localInfo = mBundleMap.get(app);
        String bundleName = app + ".android.bundle";
        String bundlePath = null;
        if (localInfo != null) {
            File dir = getAppBundleVersionDir(mContext, localInfo);
            if (dir != null && dir.isDirectory()) {
                File bundle = new File(dir, bundleName);
                if (bundle.exists() && bundle.isFile()) {
                    bundlePath = bundle.getAbsolutePath();
                }
            }
        }
        if (bundlePath == null) {
            if (localInfo != null) {
                //删掉无效的bundle信息
                mBundleMap.remove(app);
                updateBundleMap(mBundleMap);
            }
            bundlePath = "assets://" + bundleName;
        }
        return bundlePath;
    }

    /**
     * Starts updating one app to a Gecko version whose files sit at appBundlePath. A request for
     * the version already recorded ends with BUNDLE_SAME_VERSION and notifies listeners, whatever
     * the origin. The destination folder is null only when app or version is empty; that case is
     * reported as a copy failure.
     */
    public void updateBundle(String app, String geckoVersion, String appBundlePath, int updateFrom) {
        Logger.d(TAG, String.format(Locale.CHINA, "updateBundle,app=%s, geckoVersion=%s, updateFrom=%d", app, geckoVersion, updateFrom));
        // One trace per request; it ends either at an early exit here or in
        // UpdateBundleTask.onPostExecute.
        final BundleTracing bundleTracing = new BundleTracing(updateFrom);
        bundleTracing.startTrace(app, geckoVersion);

        if (mCommonManifest == null) {
            Logger.d(TAG, "common manifest is null, do nothing");
            bundleTracing.endTrace(BundleUpdateCode.UNKNOWN, "common manifest is null");
            return;
        }
        BundleInfo curBundleInfo = mBundleMap.get(app);
        if (curBundleInfo != null && TextUtils.equals(geckoVersion, curBundleInfo.getGeckoVersion())) {
            bundleTracing.endTrace(BundleUpdateCode.BUNDLE_SAME_VERSION, "bundle version same");
            sendUpdateFailEvent(BundleUpdateCode.BUNDLE_SAME_VERSION, "版本相同，无需更新");
            return;
        }
        String assetsBundleBuildVersion = null;
        // The packaged build version is passed on so the task can refuse a bundle older than the
        // one in assets. It is null when the app has no packaged manifest, which parses as build
        // -1.
        BundleInfo.Manifest assetsManifest = mAppBundleManifestMap.get(app);
        if (assetsManifest != null) {
            assetsBundleBuildVersion = assetsManifest.getBundleVersion();
        }
        File bundleVersionDir = getAppBundleVersionDir(mContext, app, geckoVersion);
        if (bundleVersionDir != null) {
            // The six execute arguments are read by index in UpdateBundleTask.doInBackground, so
            // their order must stay: app, version, source path, destination path, common hash,
            // packaged build version.
            new UpdateBundleTask(bundleTracing, new IBundleUpdateListener() {

                @Override
                public void onUpdateSuccess(BundleInfo info) {
                    // Runs on the main thread after the task finishes; it records and persists the
                    // new info before listeners hear of it.
                    mBundleMap.put(app, info);
                    updateBundleMap(mBundleMap);
                    sendUpdateSuccessEvent(info);
                }

                @Override
                public void onUpdateFailed(int code, String message) {
                    // Failures of updates found by compareWithGecko stay silent; only Gecko
                    // check-update requests report them to listeners.
                    if (updateFrom == BUNDLE_UPDATE_FROM_GECKO_CHECK_UPDATE) {
                        sendUpdateFailEvent(code, message);
                    }
                }
            }).execute(app, geckoVersion, appBundlePath, bundleVersionDir.getAbsolutePath(), mCommonManifest.getHash(), assetsBundleBuildVersion);
        } else {
            bundleTracing.endTrace(BundleUpdateCode.BUNDLE_FILE_COPY_FAILED, "bundle directory not exist");
            sendUpdateFailEvent(BundleUpdateCode.BUNDLE_FILE_COPY_FAILED, "热更新目录不存在，无法执行更新");
        }
    }

    /**
     * Forgets the app's hot update so getAppBundlePath falls back to assets. The files are not
     * touched here; CleanBundleTask deletes folders of apps without an entry when it next runs.
     */
    public void deleteBundle(String app) {
        mBundleMap.remove(app);
        updateBundleMap(mBundleMap);
    }

    /**
     * Entries lacking an app name or gecko version are ignored. With write false only memory
     * changes, and storage stays as it was until the next persisted change.
     */
    public void updateBundleInfo(BundleInfo info, boolean write) {
        if (!TextUtils.isEmpty(info.getApp()) && !TextUtils.isEmpty(info.getGeckoVersion())) {
            mBundleMap.put(info.getApp(), info);
            if(write) {
                updateBundleMap(mBundleMap);
            }
        }
    }

    /**
     * Replaces mBundleMap with a concurrent copy of the given map (null counts as empty), then
     * stores every entry as app to toJson() under KEY_BUNDLE_MAP. An entry that fails to serialize
     * is left out of the stored JSON but kept in memory. apply() writes asynchronously.
     */
    private void updateBundleMap(Map<String, BundleInfo> bundleMap) {
        if (bundleMap == null) {
            bundleMap = new HashMap<>();
        }
        // The copy is made from the argument before serializing, so passing mBundleMap itself
        // persists exactly the new in-memory state.
        mBundleMap = new ConcurrentHashMap<>(bundleMap);
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, BundleInfo> entry: bundleMap.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue().toJson());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "updateBundle:" + jsonObject);
        mSharePref.edit().putString(KEY_BUNDLE_MAP, jsonObject.toString()).apply();
    }

    public BundleInfo.Manifest getCommonManifest() {
        return mCommonManifest;
    }

    /**
     * Null listeners are ignored; each registered listener receives every success and reported
     * failure until it is removed.
     */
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

    /**
     * Listeners run on the thread that reached the outcome: the main thread for task results, and
     * updateBundle's caller for its early exits.
     */
    private void sendUpdateSuccessEvent(BundleInfo info) {
        Logger.d(TAG, "更新成功:" + info.toJson());
        for (IBundleUpdateListener listener : mUpdateListeners) {
            if (listener != null) {
                listener.onUpdateSuccess(info);
            }
        }
    }

    private void sendUpdateFailEvent(int code, String message) {
        Logger.d(TAG, String.format("更新失败，code=%s, message=%s", code, message));
        for (IBundleUpdateListener listener : mUpdateListeners) {
            if (listener != null) {
                listener.onUpdateFailed(code, message);
            }
        }
    }

    /**
     * Takes the number after the last dot as the build; for example, "1.2.15" gives 15. A null or
     * empty string, one without a dot, or a non-numeric tail such as "1.2.x" gives -1, so such
     * versions compare as lowest.
     */
    private static int getBundleBuildVersion(String bundleVersion) {
        if (TextUtils.isEmpty(bundleVersion)) {
            return -1;
        }
        int pointIdx = bundleVersion.lastIndexOf('.');
        int buildVersion = -1;
        if (pointIdx >= 0) {
            String version = bundleVersion.substring(pointIdx + 1);
            try {
                buildVersion = Integer.parseInt(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            buildVersion = pointIdx;
        }
        return buildVersion;
    }

    /**
     * Runs in the background over the bundle root passed as its only argument. Folders of apps
     * with no recorded BundleInfo are deleted whole. Inside known apps, every version folder
     * except the recorded gecko version is deleted. The map it hands back holds only apps whose
     * recorded version folder still exists, so init drops entries whose files are gone.
     */
    public static class CleanBundleTask extends AsyncTask<String, Void, Void> {

        private final ICleanTaskCallback callback;
        private final Map<String, BundleInfo> bundleMap;

        public CleanBundleTask(ICleanTaskCallback callback) {
            this.callback = callback;
            this.bundleMap = new HashMap<>();
        }

        @Override
        protected Void doInBackground(String... strings) {
            if (strings != null && strings.length > 0) {
                Logger.d(TAG, "CleanBundleTask doInBackground");
                //清理bundle热更新目录
                File bundleRootDir = new File(strings[0]);
                BundleInfo info;
                if(bundleRootDir.exists() && bundleRootDir.isDirectory()) {
                    for(File bundleRoot: bundleRootDir.listFiles()) {
                        info = BundleManager.getInstance().getBundleInfo(bundleRoot.getName());
                        if(info != null) {
                            cleanAppDir(bundleRoot, info);
                        } else {
                            Logger.d(TAG, "CleanBundleTask, delete app dir:" + bundleRoot.getName());
                            FileUtils.deleteDirectory(bundleRoot.getAbsolutePath());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * An app whose recorded version folder is missing is never added here, so its entry
         * disappears when init persists the smaller map.
         */
        private void cleanAppDir(File appFolder, BundleInfo info) {
            for(File versionDir: appFolder.listFiles()) {
                if(TextUtils.equals(versionDir.getName(), info.getGeckoVersion())) {
                    bundleMap.put(info.getApp(), info);
                } else {
                    Logger.d(TAG, String.format("CleanBundleTask, delete old version: app=%s, version=%s", info.getApp(), info.getGeckoVersion()));
                    FileUtils.deleteDirectory(versionDir.getAbsolutePath());
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.d(TAG, "CleanBundleTask done");
            if(callback != null) {
                callback.onComplete(bundleMap);
            }
        }
    }

    /**
     * Validates, copies and patches one Gecko bundle in the background, timing each stage as a
     * span of the given trace. The first failing step stores its code and message through error()
     * and returns null. onPostExecute reports the result to the listener and ends the trace; on
     * success code stays SUCCESS and message stays null.
     */
    public static class UpdateBundleTask extends AsyncTask<String, Void, BundleInfo> {

        private int code = BundleUpdateCode.SUCCESS;
        private String message;
        private BundleTracing bundleTracing;
        private final IBundleUpdateListener listener;

        public UpdateBundleTask(BundleTracing bundleTracing, IBundleUpdateListener listener) {
            this.listener = listener;
            this.bundleTracing = bundleTracing;
        }

        @Override
        protected BundleInfo doInBackground(String... strings) {
            if(strings == null || strings.length < 6) {
                return null;
            }
            String app = strings[0];
            String geckoVersion = strings[1];
            String geckoResPath = strings[2];
            String dstPath = strings[3];
            String commonHash = strings[4];
            String assetsBundleBuildVersion = strings[5];
            Logger.d(TAG, String.format("CopyBundleTask doInBackground: app=%s, geckoVersion=%s", app, geckoVersion));
            // Whatever is at the destination path is removed before any check runs.
            FileUtils.delete(dstPath);
            bundleTracing.resCheckStart();
            BundleInfo.Manifest manifest = null;
            try {
                File jsBundleFile = new File(geckoResPath, app + ".android.bundle");
                if(!jsBundleFile.exists() || !jsBundleFile.isFile()) {
                    error(BundleUpdateCode.BUNDLE_FILE_MISSING, "js bundle文件不存在");
                    bundleTracing.resCheckEnd("js-bundle not exist");
                    return null;
                }
                String manifestJson = FileUtils.readUtf8(new File(geckoResPath, MANIFEST_JSON_FILE));
                manifest = BundleInfo.Manifest.create(manifestJson);
                if(manifest == null) {
                    error(BundleUpdateCode.BUNDLE_FILE_MISSING, "manifest文件异常");
                    bundleTracing.resCheckEnd("manifest file not exist");
                    return null;
                }
                //校验是否匹配当前的基础包
                if(!TextUtils.equals(manifest.getApplyCommonHash(), commonHash)) {
                    error(BundleUpdateCode.HASH_NOT_MATCH, "hash不匹配");
                    bundleTracing.resCheckEnd("apply common bundle hash error");
                    return null;
                }
                //校验app版本不能小于本地app内置包的版本
                if(getBundleBuildVersion(manifest.getBundleVersion()) < getBundleBuildVersion(assetsBundleBuildVersion)) {
                    // For example, a manifest version "1.2.9" (build 9) against a packaged
                    // "1.2.10" (build 10) stops here. With no packaged version the bound is -1, so
                    // this check refuses nothing.
                    error(BundleUpdateCode.VERSION_NOT_MATCH_APP, "版本小于app内置包");
                    bundleTracing.resCheckEnd("bundle version lower than app bundle");
                    return null;
                }
            } catch (Exception e) {
                Logger.d(TAG, "manifestJson read exception: " + e.getMessage());
                error(BundleUpdateCode.BUNDLE_FILE_MISSING, e.getMessage());
                bundleTracing.resCheckEnd("manifest file read error: " + e.getMessage());
                return null;
            }
            bundleTracing.resCheckEnd(null);

            bundleTracing.resCopyStart();
            if(!FileUtils.copyFolder(geckoResPath, dstPath)) {
                bundleTracing.resCopyEnd("bundle file copy failed");
                error(BundleUpdateCode.BUNDLE_FILE_COPY_FAILED, "gecko资源拷贝到热更新目录失败");
                return null;
            }
            bundleTracing.resCopyEnd(null);

            bundleTracing.resModifyStart();
            // Patches the copied bundle so its asset references point at the copy's own folder.
            if(!writeJSBundleAssetPath(dstPath + File.separator + app + ".android.bundle")) {
                bundleTracing.resModifyEnd("js-bundle modify error");
                error(BundleUpdateCode.JS_BUNDLE_INJECT_CODE_FAILED, "js代码注入失败");
                return null;
            }
            bundleTracing.resModifyEnd(null);

            // The recorded info carries the manifest read from the Gecko source folder.
            return new BundleInfo(app, geckoVersion, manifest);
        }

        /**
         * Each call is followed by a return, so a run stores at most one failure.
         */
        private void error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Runs on the main thread. It calls the listener first, then ends the trace; a null
         * message on success makes BundleTracing report a completed trace.
         */
        @Override
        protected void onPostExecute(BundleInfo bundleInfo) {
            Logger.d(TAG, "CopyBundleTask onPostExecute: " + (bundleInfo != null));
            if(listener != null) {
                if (bundleInfo != null) {
                    listener.onUpdateSuccess(bundleInfo);
                } else {
                    listener.onUpdateFailed(code, message);
                }
            }
            bundleTracing.endTrace(code, message);
        }
    }

    /**
     * Gives files/rn_bundle_assets/<app>/<geckoVersion>, creating the app folder but not the
     * version folder; returns null when app or version is empty.
     */
    public static File getAppBundleVersionDir(Context context, String app, String geckoVersion) {
        if(TextUtils.isEmpty(app) || TextUtils.isEmpty(geckoVersion)) {
            return null;
        }
        return new File(BundleManager.getAppRootDir(context, app), geckoVersion);
    }

    public static File getAppBundleVersionDir(Context context, BundleInfo bundleInfo) {
        return getAppBundleVersionDir(context, bundleInfo.getApp(), bundleInfo.getGeckoVersion());
    }

    public static File getAppRootDir(Context context, String app) {
        File appRoot = new File(getBundleRootDir(context), app);
        appRoot.mkdir();
        return appRoot;
    }

    public static File getBundleRootDir(Context context) {
        File root = new File(context.getFilesDir(), BUNDLE_ROOT_PATH);
        root.mkdirs();
        return root;
    }

    protected static boolean writeJSBundleAssetPath(String bundlePath) {
        try {
            File bundleFile = new File(bundlePath);
            if(bundleFile.exists() && bundleFile.isFile()) {
                //在每个httpServerLocation:"/assets/前插入path:"file://<bundle所在目录>"，使资源直接从本地热更新目录加载
                String content = FileUtils.readUtf8(bundleFile);
                StringBuilder path = new StringBuilder("path:\"file://");
                path.append(bundleFile.getParent());
                path.append("\",");
                path.append("httpServerLocation:\"/assets/");
                FileUtils.writeUtf8(bundleFile, content.replaceAll("httpServerLocation:\"/assets/", path.toString()));
                return true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "writeJSBundleAssetPath exception:" + e.getMessage());
        }
        return false;
    }
}
