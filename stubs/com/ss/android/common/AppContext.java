// Stand-in for the analytics SDK's app identity interface (maker's SDK, not fetched): the members AppLogContext implements.
package com.ss.android.common;

import android.content.Context;

public interface AppContext {
    Context getContext();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    int getAid();

    String getAppName();

    String getChannel();

    String getDeviceId();

    String getFeedbackAppKey();

    int getManifestVersionCode();

    String getManifestVersion();

    int getUpdateVersionCode();

    String getStringAppName();

    String getTweakedChannel();

    String getVersion();

    int getVersionCode();
}
