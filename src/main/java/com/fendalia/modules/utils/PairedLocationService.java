/*
 * Each subclass supplies a tag, a foreground notification id, its peer class and how to read the
 * peer's process name over AIDL. onCreate goes foreground at once. onStartCommand starts and binds
 * the peer when not bound, and the connection binds again when the peer disconnects. A start
 * intent whose "destroy" extra is true unbinds, leaves the foreground and stops, and the
 * mDestroyed flag then blocks any further rebinding.
 */
package com.fendalia.modules.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.fendalia.modules.tools.Utils;

/**
 * Foreground service of the location pair (LocationService, LocationHelperService): each binds
 * the other and starts it again when it goes away, until a start intent carries the "destroy" extra.
 */
abstract class PairedLocationService extends Service {

    private final String mTag;
    private final int mNotificationId;
    private final Class<? extends Service> mPeer;

    /**
     * Set by unbindPeer and never cleared, so once set, a disconnection no longer restarts the
     * peer for this instance.
     */
    private boolean mDestroyed = false;
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Logger.d(mTag, "bound " + peerProcessName(service));
            } catch (RemoteException e) {
                Logger.e(mTag, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Marked unbound first so the result of bindPeer becomes the new state; the peer is
            // started and bound again unless this service is stopping.
            mBound = false;
            if (!mDestroyed) {
                bindPeer();
            }
        }
    };

    PairedLocationService(String tag, int notificationId, Class<? extends Service> peer) {
        mTag = tag;
        mNotificationId = notificationId;
        mPeer = peer;
    }

    /** The peer's process name, through the peer's AIDL interface. */
    abstract String peerProcessName(IBinder service) throws RemoteException;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(mNotificationId, Utils.buildNotification(this, mTag));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("destroy", false)) {
            // Unbound first: each service keeps the other alive while bound.
            unbindPeer();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!mBound) {
            bindPeer();
        }
        // START_STICKY lets the system recreate the service after it is killed. It may then
        // deliver a null intent, which the null check above treats as a plain start.
        return START_STICKY;
    }

    private void bindPeer() {
        Intent intent = new Intent(this, mPeer);
        startService(intent);
        // mBound records whether bindService succeeded; when it is false, a later start command
        // tries to bind again.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // After a destroy command unbindPeer has already run and mBound is false, so this call
        // only sets mDestroyed again.
        unbindPeer();
        super.onDestroy();
    }

    private void unbindPeer() {
        mDestroyed = true;
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Finds this process's name among the running app processes by pid. It falls back to the
     * package name when the list is null or holds no match.
     */
    String processName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }
}
