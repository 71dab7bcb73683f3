/*
 * Configures the APM monitoring SDK in two calls on the Apm singleton. init passes an init config
 * that turns on activity leak detection. start builds a start config with the app id, channel,
 * device id, version string, battery and block detection, and a memory widget. Dynamic params
 * report the user id parsed from AppLog on each request. Objects from getInstance hold no state,
 * so any instance drives the same singleton. The static startLaunchTrace begins the launch trace
 * only in the main process.
 */
package com.fendalia.Native.CommonService.Slardar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.apm.Apm;
import com.bytedance.apm.config.ActivityLeakDetectConfig;
import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.core.IDynamicParams;
import com.bytedance.apm.trace.LaunchTrace;
import com.bytedance.memory.MemoryWidget;
import com.bytedance.memory.model.MemoryWidgetConfig;
import com.fendalia.MainApplication;
import com.fendalia.Native.Utils.Constants;
import com.fendalia.Tools.ToolsModule;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.util.ProcessUtils;

import java.util.Map;

@SuppressWarnings({"unused"})
public class CommonmonitorHelper {

    private static final String SP_NAME = "com.mersea_app.CommonmonitorHelper";
    private static final String KEY_APP_VERSION = "appVersion";
    private static int traceState;

    // Creates a new object on each call; since the class keeps no instance state, separate
    // instances behave the same.
    public static CommonmonitorHelper getInstance() {
        return new CommonmonitorHelper();
    }

    public void init(Context context) {
        Apm.getInstance().init(context, getApmInitConfig());
    }

    public void start() {
        Apm.getInstance().start(getApmStartConfigBuilder().build());
    }

    private ApmInitConfig getApmInitConfig() {
        ApmInitConfig.Builder builder = ApmInitConfig.builder();
        //开启activity leak检测
        builder.detectActivityLeak(ActivityLeakDetectConfig.builder().build());
        return new ApmInitConfig(builder);
    }

    private ApmStartConfig.Builder getApmStartConfigBuilder() {
        ApmStartConfig.Builder builder = ApmStartConfig.builder();
        // The same version string fills both appVersion and updateVersionCode.
        String appVersion = ToolsModule.getVersionString(MainApplication.getInst());
        builder.aid(Constants.APP_ID)
                .appVersion(appVersion)
                .channel(Constants.CHANNEL)
                .deviceId(TeaAgent.getServerDeviceId())
                .updateVersionCode(appVersion)
                .batteryDetect(true)
                .blockDetect(true)
                .blockThresholdMs(2500L)
                .seriousBlockDetect(true)
                .widget(new MemoryWidget(MemoryWidgetConfig.newBuilder()
                        .buildDebug(false)
                       .build(), null))
                .dynamicParams(new IDynamicParams() {
                    @Override
                    public long getUid() {
                        // Long.parseLong throws NumberFormatException when the user id string is
                        // empty or not a number.
                        return Long.parseLong(AppLog.getUserId());
                    }

                    @Override
                    public Map<String, String> getCommonParams() {
                        // No extra common params and an empty session id are supplied to the SDK.
                        return null;
                    }

                    @Override
                    public String getSessionId() {
                        return "";
                    }
                });
        return builder;
    }

    /**
     * 仅在主进程中开始启动 trace
     */
    public static void startLaunchTrace(Application application) {
        // In other processes of the app this does nothing, so only the main process records a
        // launch trace.
        if (ProcessUtils.isMainProcess(application)) {
            LaunchTrace.startTrace();
        }
    }

    public static void endLaunchTrace(Activity activity) {
    }
}
