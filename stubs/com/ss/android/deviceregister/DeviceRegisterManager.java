// Stand-in for the device-register SDK's DeviceRegisterManager (maker's SDK, not fetched): the ids come from
// the AppLog stand-in, which registers the device.
package com.ss.android.deviceregister;

import android.util.Log;

import com.ss.android.common.applog.AppLog;

import java.util.Map;

public class DeviceRegisterManager {
    public static void setSharedStorageConfig(boolean shareDeviceId, boolean shareInstallId) {
        Log.i("DeviceRegisterManager", "sharedStorage device=" + shareDeviceId + " install=" + shareInstallId);
    }

    public static void getSSIDs(Map<String, String> map) {
        AppLog.getSSIDs(map);
    }
}
