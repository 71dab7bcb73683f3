// Stand-in for the network SDK's AbsCronetDependAdapter (maker's SDK, not fetched): app identity for the network kernel.
package com.bytedance.ttnet.cronet;

import java.util.ArrayList;

public abstract class AbsCronetDependAdapter {
    public abstract boolean loggerDebug();

    public abstract String getAppName();

    public abstract String getAppId();

    public abstract String getVersionName();

    public abstract String getVersionCode();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getChannel();

    public abstract void sendAppMonitorEvent(String data, String service);

    public abstract String getSysRegion();

    public abstract String getRegion();

    public abstract String getCarrierRegion();

    public abstract String getStoreIdc();

    public abstract ArrayList<byte[]> getOpaqueData();
}
