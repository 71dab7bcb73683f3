/*
 * A process-wide singleton that keeps app bundles in step with the resource-package server. init
 * must run first to build the GeckoClient. Each checkUpdate then queues one run on a single
 * background thread, which reads local channel versions, asks the server for updates, and
 * downloads and activates each returned package while GeckoTracing records the stages. Results are
 * posted to the main thread, where listeners are notified and BundleManager receives every
 * activated directory.
 */
package com.fendalia.modules.gecko;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.ResLoadUtils;
import com.fendalia.modules.bundle.BundleManager;
import com.fendalia.modules.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks the resource-package server for newer app bundles, downloads and activates them, then
 * hands each activated package to BundleManager. Checks run one at a time on a worker thread;
 * listeners and BundleManager are called on the main thread.
 */
public class GeckoManager {
    private static final String TAG = "GeckoManager";
    // BundleManager reads the activated packages under the same access key.
    private static final String ACCESS_KEY = "GECKO_ACCESS_KEY_PLACEHOLDER";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GeckoManager sInstance;

    /**
     * Copy-on-write lets listeners be added or removed on any thread while main-thread
     * notifications iterate a stable snapshot.
     */
    private final List<IGeckoUpdateListener> mUpdateListeners = new CopyOnWriteArrayList<>();
    /**
     * A single thread means checks queued back to back run in order and never overlap; as a daemon
     * thread, it does not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gecko-update");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GeckoClient mGeckoClient;
    private File mResRootDir;
    /**
     * True only until the first checkUpdate after construction, so exactly one run is traced as
     * coming from launch.
     */
    private boolean mFromLaunch = true;

    public static GeckoManager getInstance() {
        if (sInstance == null) {
            synchronized (GeckoManager.class) {
                if (sInstance == null) {
                    sInstance = new GeckoManager();
                }
            }
        }
        return sInstance;
    }

    private GeckoManager() {}

    /**
     * Synchronized with checkUpdate; any later call is ignored, even with a different context.
     */
    public synchronized void init(Context context) {
        if (mGeckoClient != null) {
            return;
        }
        mResRootDir = GeckoConstant.getResRootDir(context);
        mGeckoClient = new GeckoClient(mResRootDir, ACCESS_KEY);
    }

    public void addUpdateListener(IGeckoUpdateListener listener) {
        // Null is ignored, but a listener added twice is notified twice, and remove takes out one
        // copy.
        if (listener != null) {
            mUpdateListeners.add(listener);
        }
    }

    public void removeUpdateListener(IGeckoUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    /**
     * Does nothing before init.
     */
    public synchronized void checkUpdate() {
        if (mGeckoClient == null) {
            return;
        }
        // Read and cleared under the lock, so of two racing first calls only one passes true.
        final boolean fromLaunch = mFromLaunch;
        mFromLaunch = false;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The fields set by init are visible here because submitting a task to an executor
                // happens-before the task runs.
                runUpdate(fromLaunch);
            }
        });
    }

    private void runUpdate(boolean fromLaunch) {
        GeckoTracing tracing = new GeckoTracing();
        tracing.startTrace(fromLaunch);
        // Empty if BundleManager has not loaded its manifest; in that case the server is asked
        // about no channels.
        List<String> channels = GeckoConstant.getChannelList();
        Map<String, String> localMap = new HashMap<>();
        for (String channel : channels) {
            // Local versions are recorded only for tracing, for example {"main": "12"} set beside
            // the server's {"main": "13"}.
            localMap.put(channel, String.valueOf(ResLoadUtils.getLatestChannelVersion(mResRootDir, ACCESS_KEY, channel)));
        }
        tracing.checkServerStart();
        List<UpdatePackage> packages;
        try {
            packages = mGeckoClient.checkUpdate(channels);
        } catch (final Exception e) {
            Logger.e(TAG, "check update failed: " + e.getMessage());
            tracing.checkServerEnd(localMap, null, String.valueOf(e.getMessage()));
            tracing.endTrace(String.valueOf(e.getMessage()));
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IGeckoUpdateListener listener : mUpdateListeners) {
                        listener.onCheckUpdateFailed(e);
                    }
                }
            });
            return;
        }
        Map<String, String> updateMap = new HashMap<>();
        for (UpdatePackage updatePackage : packages) {
            updateMap.put(updatePackage.getChannel(), String.valueOf(updatePackage.getVersion()));
        }
        tracing.checkServerEnd(localMap, updateMap, null);
        // Packages are handled one after another; a failure in one is reported, and the loop goes
        // on to the next.
        for (UpdatePackage updatePackage : packages) {
            updatePackage(tracing, updatePackage);
        }
        tracing.endTrace(null);
    }

    private void updatePackage(GeckoTracing tracing, final UpdatePackage updatePackage) {
        final String channel = updatePackage.getChannel();
        tracing.updatePackageStart(updatePackage);
        final File dir;
        try {
            tracing.downloadPackageStart(channel);
            // A failure in download or activate skips the rest of the block, so that step's End
            // call never runs and only updatePackageEnd carries the message.
            File zip = mGeckoClient.download(updatePackage);
            tracing.downloadPackageEnd(channel, null);
            tracing.activePackageStart(channel);
            dir = mGeckoClient.activate(updatePackage, zip);
            tracing.activePackageEnd(channel, null);
        } catch (final Exception e) {
            Logger.e(TAG, "update " + channel + " failed: " + e.getMessage());
            tracing.updatePackageEnd(channel, String.valueOf(e.getMessage()));
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IGeckoUpdateListener listener : mUpdateListeners) {
                        listener.onUpdateFailed(channel, e);
                    }
                }
            });
            return;
        }
        tracing.updatePackageEnd(channel, null);
        // Listeners hear of the new directory before BundleManager is told to use it; both happen
        // on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IGeckoUpdateListener listener : mUpdateListeners) {
                    listener.onUpdateSuccess(channel, updatePackage.getVersion(), dir.getAbsolutePath());
                }
                // The channel name is passed unchanged as the app name, matching how GeckoConstant
                // builds channels from manifest names.
                BundleManager.getInstance().updateBundle(GeckoConstant.getAppName(channel),
                        String.valueOf(updatePackage.getVersion()), dir.getAbsolutePath(),
                        BundleManager.BUNDLE_UPDATE_FROM_GECKO_CHECK_UPDATE);
            }
        });
    }
}
