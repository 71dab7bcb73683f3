package com.fendalia.modules.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendalia.modules.tools.Utils;

/**
 * Foreground service paired with LocationService: each binds the other and starts it again
 * when it goes away, until a start intent carries the "destroy" extra.
 */
public class LocationHelperService extends Service {

    private static final String TAG = "LocationHelperService";
    private static final int NOTIFICATION_ID = 1002;

    private boolean mDestroyed = false;
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Logger.d(TAG, "bound " + ILocationServiceAIDL.Stub.asInterface(service).getProcessName());
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
            if (!mDestroyed) {
                bindPeer();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, Utils.buildNotification(this, TAG));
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
        return START_STICKY;
    }

    private void bindPeer() {
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ILocationHelperServiceAIDL.Stub() {
            @Override
            public String getProcessName() {
                return LocationService.processName(LocationHelperService.this);
            }
        };
    }

    @Override
    public void onDestroy() {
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
}
