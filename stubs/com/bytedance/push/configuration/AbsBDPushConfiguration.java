// Stand-in for the push SDK's AbsBDPushConfiguration (maker's SDK, not fetched): what the app
// gives the SDK; the SDK builds the app's subclass with the Application.
package com.bytedance.push.configuration;

import android.app.Application;

import com.bytedance.push.frontier.interfaze.IFrontierService;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.ss.android.pushmanager.KeyConfiguration;

public abstract class AbsBDPushConfiguration {
    private final Application mApplication;

    public AbsBDPushConfiguration(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public abstract BDPushBaseConfiguration getBDPushBaseConfiguration();

    public abstract KeyConfiguration getKeyConfiguration();

    public abstract OnPushClickListener getOnPushClickListener();

    public abstract boolean enableAutoStart();

    public abstract boolean enableAutoInit();

    public abstract IFrontierService getFrontierService();

    public abstract String getDefaultNotificationChannelName();
}
