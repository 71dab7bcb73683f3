// Stand-in for the analytics SDK's TeaAgent (maker's SDK, not fetched): the ids AppLog registered and the page
// lifecycle events, recorded by AppLog.
package com.ss.android.common.applog;

import android.app.Activity;

public class TeaAgent {
    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static void onActivityCreate(Activity activity) {
        AppLog.record("activity_create", activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        AppLog.record("activity_resume", activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        AppLog.record("activity_pause", activity.getClass().getName());
    }
}
