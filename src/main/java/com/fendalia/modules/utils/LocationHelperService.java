/*
 * Helper half of the location pair. It passes its tag, notification id 1002 and LocationService as
 * its peer to PairedLocationService. It reads the peer's process name through ILocationServiceAIDL
 * and exposes its own through an ILocationHelperServiceAIDL binder that answers with
 * processName().
 */
package com.fendalia.modules.utils;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/** Helper foreground service, paired with LocationService. */
public class LocationHelperService extends PairedLocationService {

    public LocationHelperService() {
        super("LocationHelperService", 1002, LocationService.class);
    }

    @Override
    String peerProcessName(IBinder service) throws RemoteException {
        return ILocationServiceAIDL.Stub.asInterface(service).getProcessName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ILocationHelperServiceAIDL.Stub() {
            @Override
            public String getProcessName() {
                return processName();
            }
        };
    }
}
