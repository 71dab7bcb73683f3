// Stand-in for the push SDK's BDPushBaseConfiguration (maker's SDK, not fetched): app info and
// the push server host.
package com.bytedance.push.configuration;

import com.bytedance.push.AppInfo;

public class BDPushBaseConfiguration {
    public final AppInfo appInfo;
    public final String host;
    public final boolean debug;

    public BDPushBaseConfiguration(AppInfo appInfo, String host, boolean debug) {
        this.appInfo = appInfo;
        this.host = host;
        this.debug = debug;
    }
}
