/*
 * Starts the crash reporter for the application. The common params give the app id, channel and
 * version from the same sources CommonmonitorHelper uses, and the device and user ids come from
 * AppLog. After init it registers a crash callback with an empty body and attaches
 * NpthAttachUserData to the all, block and OOM crash types. It then enables error reporting with
 * debug mode off, and seeds the route tags with the same defaults NpthAttachUserData starts with.
 */
package com.fendalia.modules.commonservice.slardar;

import android.app.Application;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICommonParams;
import com.bytedance.crash.Npth;
import com.bytedance.crash.runtime.ConfigManager;
import com.fendalia.MainApplication;
import com.fendalia.modules.tools.ToolsModule;
import com.fendalia.modules.utils.Constants;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NpthHelper {
    /**
     * Returns a new instance on each call; the class keeps no state, so every instance behaves the
     * same.
     */
    public static NpthHelper getInstance() {
        return new NpthHelper();
    }

    public void init(Application application) {
        Npth.init(application, new ICommonParams() {

            @Override
            public Map<String, Object> getCommonParams() {
                String appVersion = ToolsModule.getVersionString(MainApplication.getInst());
                // The version code fills both version_code and update_version_code, as
                // updateVersionCode does in CommonmonitorHelper's start config.
                int versionCode = ToolsModule.getVersionCode(MainApplication.getInst());

                Map<String, Object> commonParams = new HashMap<>();
                commonParams.put("aid", Constants.APP_ID);
                commonParams.put("channel", Constants.CHANNEL);
                commonParams.put("app_version", appVersion);
                commonParams.put("version_code", versionCode);
                commonParams.put("update_version_code", versionCode);
                return commonParams;
            }

            @Override
            public String getSessionId() {
                return null;
            }

            @Override
            public String getDeviceId() {
                return AppLog.getServerDeviceId();
            }


            @Override
            public long getUserId() {
                // The user id is read from AppLog as a string and parsed to a long on each call.
                return Long.parseLong(AppLog.getUserId());
            }

            @Override
            public List<String> getPatchInfo() {
                return null;
            }

            @Override
            public Map<String, Integer> getPluginInfo() {
                return null;
            }

        }, true, true, true);

        Npth.registerCrashCallback((crashType, s, thread) -> {
        }, CrashType.ALL);

        Npth.addAttachLongUserData(NpthAttachUserData.getInstance(), CrashType.ALL);
        Npth.addAttachLongUserData(NpthAttachUserData.getInstance(), CrashType.BLOCK);
        Npth.addAttachLongUserData(NpthAttachUserData.getInstance(), CrashType.OOM);

        configManagerInit();

        NpthAttachUserData.getInstance().setRouteTag("fendalia", "HomePage");
    }

    private static void configManagerInit() {
        ConfigManager configManager = Npth.getConfigManager();
        configManager.setReportErrorEnable(true);
        configManager.setDebugMode(false);
    }
}
