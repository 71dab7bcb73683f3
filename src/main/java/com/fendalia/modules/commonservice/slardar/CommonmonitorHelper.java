/*
 * Sets up performance monitoring and measures app launch time. init hands the monitor a
 * release-mode config with activity leak detection, and registers AlogConsumerImpl for cloud log
 * requests. start builds the start config with the app id, channel, version, device id, battery
 * and block detection, memory and cloud message widgets, and a user id read from
 * NpthAttachUserData. The static startLaunchTrace and endLaunchTrace form a pair that shares
 * s_launchTime and traceState. The start records the time only in the main process after the user
 * agrees, and the end closes the trace once per process.
 */
package com.fendalia.modules.commonservice.slardar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.apm.Apm;
import com.bytedance.apm.config.ActivityLeakDetectConfig;
import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.core.IDynamicParams;
import com.bytedance.apm.trace.LaunchTrace;
import com.bytedance.memory.MemoryWidget;
import com.bytedance.memory.model.MemoryWidgetConfig;
import com.fendalia.MainApplication;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.modules.tools.ToolsModule;
import com.fendalia.modules.utils.Constants;
import com.fendalia.modules.utils.Logger;
import com.monitor.cloudmessage.CloudMessageManager;
import com.monitor.cloudmessage.CloudMessageWidget;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.util.ProcessUtils;

import java.util.Map;

public class CommonmonitorHelper {
    private static final String KEY_APP_VERSION = "appVersion";
    /**
     * Preferences file holding the last app version that ended a launch trace. It is read to tell
     * a first launch after an install or upgrade from a repeat launch.
     */
    private static final String SP_NAME = "com.mersea_app.CommonmonitorHelper";
    private static CommonmonitorHelper s_instance;
    /**
     * Zero until startLaunchTrace runs, so endLaunchTrace does nothing if the user had not agreed
     * or the start ran outside the main process.
     */
    private static long s_launchTime;
    /**
     * Counts ended traces; once it reaches 1, further endLaunchTrace calls in this process return
     * at once.
     */
    private static int traceState;

    private CommonmonitorHelper() {
    }

    public static CommonmonitorHelper getInstance() {
        // Lazily created; the second null check inside the class lock keeps two racing threads
        // from both constructing an instance.
        if (s_instance == null) {
            synchronized (CommonmonitorHelper.class) {
                if (s_instance == null) {
                    s_instance = new CommonmonitorHelper();
                }
            }
        }
        return s_instance;
    }


    public void init(Context context) {
        Apm.getInstance().init(context, getApmInitConfig());

        CloudMessageManager.setAlogConsumerSafely(new AlogConsumerImpl());
    }

    public void start() {
        Apm.getInstance().start(getApmStartConfigBuilder().build());
    }


    private ApmInitConfig getApmInitConfig() {
        ApmInitConfig.Builder initBuilder = ApmInitConfig.builder();
        initBuilder.debugMode(false);

        initBuilder.detectActivityLeak(ActivityLeakDetectConfig.builder().build());

        return new ApmInitConfig(initBuilder);
    }

    private ApmStartConfig.Builder getApmStartConfigBuilder() {
        ApmStartConfig.Builder builder = ApmStartConfig.builder();
        String appVersion = ToolsModule.getVersionString(MainApplication.getInst());
        int versionCode = ToolsModule.getVersionCode(MainApplication.getInst());
        // The aid and channel are the same values NpthHelper sends with crash reports.
        builder.aid(Constants.APP_ID)//slardar aid
                .appVersion(appVersion)
                .updateVersionCode(String.valueOf(versionCode))
                .channel(Constants.CHANNEL)
                .deviceId(TeaAgent.getServerDeviceId())
                .batteryDetect(true) // 耗电模块异常上传
                .blockDetect(true)//卡顿模块异常上传
                .blockThresholdMs(2500L)//超过该时长则上传
                .seriousBlockDetect(true)
                .widget(new MemoryWidget(MemoryWidgetConfig.newBuilder().buildDebug(false).build(), null))
                .widget(new CloudMessageWidget()) // 集成alog能力
                .dynamicParams(new IDynamicParams() {
                    @Override
                    public String getSessionId() {
                        return "";
                    }

                    @Override
                    public long getUid() {
                        // The employee id set through NpthAttachUserData.setUserInfo becomes the
                        // monitor's uid. "12345" gives 12345, while a missing or non-numeric id
                        // such as "abc" leaves 0 because the parse failure is swallowed.
                        String userId = NpthAttachUserData.getInstance().getEmployeeId();
                        long uid = 0L;
                        if (userId != null) {
                            try {
                                if (!TextUtils.isEmpty(userId)) {
                                    uid = Long.parseLong(userId);
                                }
                            } catch (Throwable e) {

                            }
                        }
                        return uid;
                    }

                    @Override
                    public Map<String, String> getCommonParams() {
                        return null;
                    }
                });

        return builder;
    }


    public static void startLaunchTrace(Application application) {
        if (!UserPrivacyProfile.isUserAgree(application)) {
            return;
        }

        if (ProcessUtils.isMainProcess(application)) {
            LaunchTrace.startTrace();
            s_launchTime = System.currentTimeMillis();

            Logger.d("launchTrace", "startLaunchTrace");
        }
    }

    public static void endLaunchTrace(Activity activity) {
        if (s_launchTime == 0) {
            return;
        }

        if (!ProcessUtils.isMainProcess(activity)) {
            return;
        }

        if (traceState > 0) {
            return;
        }

        traceState++;

        SharedPreferences preferences = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String lastAppVersion = preferences.getString(KEY_APP_VERSION, "");

        String appVersion = ToolsModule.getVersionString(activity);
        // An empty stored value on a fresh install also counts as a first launch. With "1.2.0"
        // stored and "1.3.0" running, the trace ends with type 1 and "1.3.0" is saved; the next
        // process launch on that version ends with type 2.
        boolean isFirstLaunch = !TextUtils.equals(lastAppVersion, appVersion);
        LaunchTrace.endTrace(isFirstLaunch ? 1 : 2, activity.getClass().getName(), 30000L);
        if (isFirstLaunch) {
            preferences.edit().putString(KEY_APP_VERSION, appVersion).apply();
        }

        // Logs the wall-clock time elapsed since startLaunchTrace recorded s_launchTime.
        Logger.d("launchTrace", String.format("endLaunchTrace, total time=%s", System.currentTimeMillis() - s_launchTime));
    }
}
