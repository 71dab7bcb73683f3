/*
 * Acts as the single config-update listener handed to AppLog and fans each callback out to the
 * listeners registered here, in the order they were added. The instance is created lazily under
 * the class lock, and the list holds each listener at most once.
 */
package com.fendalia.modules.commonservice.applog;

import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AppLogListener implements AppLog.ConfigUpdateListener {

    private static AppLogListener sAppLogListener;

    private List<AppLog.ConfigUpdateListener> mConfigUpdateListenerList = new ArrayList<>();

    public static synchronized AppLogListener getInstance() {
        if (sAppLogListener == null) {
            sAppLogListener = new AppLogListener();
        }
        return sAppLogListener;
    }

    public void addAppLogConfigUpdateListener(AppLog.ConfigUpdateListener listener) {
        if (listener == null)
            return;

        // Null and already-registered listeners are ignored, so one registered listener gets each
        // forwarded callback once.
        if (!mConfigUpdateListenerList.contains(listener)) {
            mConfigUpdateListenerList.add(listener);
        }
    }

    public void removeAppLogConfigUpdateListener(AppLog.ConfigUpdateListener listener) {

        mConfigUpdateListenerList.remove(listener);
    }

    @Override
    public void onConfigUpdate() {
        for (AppLog.ConfigUpdateListener listener : mConfigUpdateListenerList) {
            listener.onConfigUpdate();
        }
    }

    @Override
    public void onRemoteConfigUpdate(boolean remoteSwitchOn) {
        for (AppLog.ConfigUpdateListener listener : mConfigUpdateListenerList) {
            listener.onRemoteConfigUpdate(remoteSwitchOn);
        }
    }
}
