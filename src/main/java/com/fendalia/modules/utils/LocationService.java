/*
 * Main half of the location pair. It passes its tag, notification id 1001 and
 * LocationHelperService as its peer to PairedLocationService. It reads the peer's process name
 * through ILocationHelperServiceAIDL and exposes its own through an ILocationServiceAIDL binder
 * that answers with processName().
 */
package com.fendalia.modules.utils;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/** Location foreground service, paired with LocationHelperService. */
public class LocationService extends PairedLocationService {

    public LocationService() {
        super("LocationService", 1001, LocationHelperService.class);
    }

    @Override
    String peerProcessName(IBinder service) throws RemoteException {
        return ILocationHelperServiceAIDL.Stub.asInterface(service).getProcessName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ILocationServiceAIDL.Stub() {
            @Override
            public String getProcessName() {
                return processName();
            }
        };
    }
}
