/*
 * Starts the app's shared services once per process and wraps the analytics config listener and
 * the push service start. init configures logging first, then networking, bundle hot updates (main
 * process only), sharing, analytics, monitoring, FeelGood and the bridge config, and sets sInit
 * last.
 */
package com.fendalia.modules.commonservice;

import android.app.Application;

import com.bytedance.push.BDPush;
import com.bytedance.push.starter.PushStarter;
import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.fendalia.AppContext;
import com.fendalia.modules.bundle.BundleManager;
import com.fendalia.modules.commonservice.applog.AppLogHelper;
import com.fendalia.modules.commonservice.applog.AppLogListener;
import com.fendalia.modules.commonservice.network.TTNetHelper;
import com.fendalia.modules.commonservice.share.ShareHelper;
import com.fendalia.modules.commonservice.slardar.CommonmonitorHelper;
import com.fendalia.modules.commonservice.slardar.NpthHelper;
import com.fendalia.modules.feelgood.FeelGood;
import com.ss.android.agilelogger.ALog;
import com.ss.android.agilelogger.ALogConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonServiceManager {
  // 防止多次初始化
  private static boolean sInit;

  public static void init(Application app) {
    if (sInit) {
      return;
    }
    // 配置ALog
    ALogConfig logConfig = new ALogConfig.Builder(app).setMaxDirSize(30 * 1024 * 1024)
        .setMainThreadSpeedUp(true)
        .build();
    ALog.init(logConfig);
    ALog.setDebug(false);
    ALog.changeLevel(3);
    // 初始化网络
    TTNetHelper.init();
    // 初始化Bundle热更新管理器
    if (ProcessUtils.isMainProcess(app)) {
      // The bundle manager is initialized only in the main process; other processes still get the
      // remaining services.
      BundleManager.getInstance().init(app);
    }
    // 初始化分享SDK
    ShareHelper.init(AppContext.getInstance().getContext());
    // 初始化数据统计
    AppLogHelper.init(AppContext.getInstance().getContext());
    // 初始化APM数据监控
    CommonmonitorHelper.getInstance().init(app);
    NpthHelper.getInstance().init(app);
    // 初始化FeelGood
    FeelGood.init();
    BridgeManager.INSTANCE.setBridgeConfig(new BridgeConfig.Builder().setIgnoreNameSpace(true).build())
    ;
    sInit = true;
  }

  public static void setConfigUpdateListener(AppLog.ConfigUpdateListener listener) {
    // Adds the listener to AppLogListener's set instead of replacing an earlier one; pair it with
    // removeConfigUpdateListener.
    AppLogListener.getInstance().addAppLogConfigUpdateListener(listener);
  }

  public static void removeConfigUpdateListener(AppLog.ConfigUpdateListener listener) {
    AppLogListener.getInstance().removeAppLogConfigUpdateListener(listener);
  }

  /**
   * 启动推送服务
   */
  public static void startPushService() {
    // Returns without starting when PushStarter.mEnableAutoStart is set; otherwise the push
    // service starts with the SSIDs that AppLog fills into params, and any error is logged rather
    // than thrown.
    if (PushStarter.mEnableAutoStart) {
      return;
    }

    try {
      Map<String, String> params = new HashMap<>();
      AppLog.getSSIDs(params);
      BDPush.getPushService().start(params, false);
    } catch (Throwable e) {
      ALog.e("CommonServiceManager", e);
    }
  }
}
