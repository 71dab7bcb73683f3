/*
 * Configures and starts the app-log library. It sets device-register storage options, installs
 * SSNetworkClient as the default network client, and registers an AppLogContext, the channel, the
 * app id and the shared AppLogListener; AppLog.init with the China URL config runs only after all
 * of these setters.
 */
package com.fendalia.modules.commonservice.applog;

import android.content.Context;

import com.bytedance.common.utility.NetworkClient;
import com.fendalia.modules.commonservice.network.SSNetworkClient;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.deviceregister.DeviceRegisterManager;

public class AppLogHelper {

    public static void init(Context context) {
        DeviceRegisterManager.setSharedStorageConfig(false, true);
        NetworkClient.setDefault(new SSNetworkClient());
        AppLog.setAppContext(new AppLogContext(context));
        AppLog.setChannel(AppLogConstants.APP_CHANEL);
        AppLog.setAppId(AppLogConstants.APPID);
        AppLog.setConfigUpdateListener(AppLogListener.getInstance());
        AppLog.init(context, true, UrlConfig.CHINA);
    }


}
