/*
 * Starts the crash-reporting SDK with a params provider, then registers a crash callback and
 * enables error reporting. getCommonParams builds a new map on each call from Constants and the
 * current version string and code. Device and user ids come from AppLog. The crash callback covers
 * all crash types and has an empty body. configManagerInit runs after Npth.init and switches on
 * error reporting through the SDK's config manager.
 */
package com.fendalia.Native.CommonService.Slardar;

import android.app.Application;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICommonParams;
import com.bytedance.crash.Npth;
import com.fendalia.MainApplication;
import com.fendalia.Native.Utils.Constants;
import com.fendalia.Tools.ToolsModule;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NpthHelper {

    public static NpthHelper getInstance() {
        return new NpthHelper();
    }

    /**
     * init npth
     */
    public void init(final Application application) {
        Npth.init(application, new ICommonParams() {
                    @Override
                    public Map<String, Object> getCommonParams() {
                        String appVersion = ToolsModule.getVersionString(MainApplication.getInst());
                        int versionCode = ToolsModule.getVersionCode(MainApplication.getInst());
                        // Example: for version string "1.2.0" and code 120, app_version and
                        // update_version_code both hold "1.2.0", while version_code holds the
                        // integer 120.
                        Map<String, Object> commonParams = new HashMap<>();
                        commonParams.put("aid", Constants.APP_ID);
                        commonParams.put("channel", Constants.CHANNEL);
                        commonParams.put("app_version", appVersion);
                        commonParams.put("version_code", versionCode);
                        commonParams.put("update_version_code", appVersion);
                        return commonParams;
                    }

                    @Override
                    public String getDeviceId() {
                        return AppLog.getServerDeviceId();
                    }

                    @Override
                    public long getUserId() {
                        // Long.parseLong throws NumberFormatException if the user id is empty or
                        // not a number.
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

                    @Override
                    public String getSessionId() {
                        return null;
                    }
                }, true, true, true
        );
        // Registered for CrashType.ALL with an empty body, so a crash only triggers the SDK's own
        // handling.
        Npth.registerCrashCallback((crashType, path, crashThread) -> {
        }, CrashType.ALL);

        NpthHelper.configManagerInit();
    }

    private static void configManagerInit() {
        Npth.getConfigManager().setReportErrorEnable(true);
    }
}
