/*
 * Sets up the application process. When PushHook disallows the host onCreate, only the base
 * onCreate runs; otherwise it starts launch tracing, stores the instance, sets the global context,
 * registers the share SDK, loads SoLoader, registers lifecycle tracking and installs exception
 * handlers. count tracks activities that are started but not yet stopped, and isBackground reads
 * it. mReactNativeHost supplies the package list and loads the bundled JavaScript asset, with
 * developer support off.
 */
package com.fendalia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.crash.Ensure;
import com.bytedance.empower.app.scancode.RCTCameraViewPackage;
import com.bytedance.push.starter.PushHook;
import com.bytedance.ug.sdk.share.ShareSdk;
import com.cg.heaven.mersea_app.modules.bytebridge.ByteBridgePackage;
import com.cg.heaven.mersea_app.modules.device.DeviceInfoPackage;
import com.cg.heaven.mersea_app.modules.network.NetworkPackage;
import com.cg.heaven.mersea_app.modules.view.RNRadialGradientPackage;
import com.fendalia.modules.amap.AMapLocationPackage;
import com.fendalia.modules.amap.AMapReactPackage;
import com.fendalia.modules.appmanager.AppManagerPackage;
import com.fendalia.modules.apputils.AppUtilsPackage;
import com.fendalia.modules.audio.AudioRecorderPackage;
import com.fendalia.modules.backgroundupdate.BackgroundUpdatePackage;
import com.fendalia.modules.bundle.BundlePackage;
import com.fendalia.modules.commonservice.slardar.CommonmonitorHelper;
import com.fendalia.modules.feelgood.FeelGoodPackage;
import com.fendalia.modules.notification.NotificationPackage;
import com.fendalia.modules.share.SharePackage;
import com.fendalia.modules.slardar.CustomUncaughtExceptionHandler;
import com.fendalia.modules.slardar.SlardarReactPackage;
import com.fendalia.modules.splashscreen.SplashScreenPackage;
import com.fendalia.modules.tools.ToolsPackage;
import com.fendalia.modules.utils.ActivityLifecycleStack;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ThreadUtil;
import com.fendalia.modules.webview.WebViewHelperPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication  extends Application implements ReactApplication, Application.ActivityLifecycleCallbacks {
  /**
   * Assigned only on the full onCreate path, so it stays null in processes where PushHook returns
   * false.
   */
  protected static MainApplication appInstance;
  /**
   * Number of started activities that have not yet stopped; never goes below zero.
   */
  private int count = 0;
  /**
   * Starts empty; MainActivity compares the server id against this value and replaces it when the
   * two differ.
   */
  private String deviceId = "";

  @Override
  public void onActivityStarted(Activity activity) {
    count++;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // The guard keeps count from going negative if a stop arrives without a matching start.
    if (count > 0) {
      count--;
    }
  }

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the JavaScript bundle is loaded from the asset named below
      // rather than from a dev server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.add(new RCTCameraViewPackage());
      packages.add(new SharePackage());
      packages.add(new AMapLocationPackage());
      packages.add(new AMapReactPackage());
      packages.add(new SplashScreenPackage());
      packages.add(new ToolsPackage());
      packages.add(new AppManagerPackage());
      packages.add(new AppUtilsPackage());
      packages.add(new BackgroundUpdatePackage());
      packages.add(new BundlePackage());
      packages.add(new WebViewHelperPackage());
      packages.add(new FeelGoodPackage());
      packages.add(new NetworkPackage());
      packages.add(new NotificationPackage());
      packages.add(new SlardarReactPackage());//Slardar
      packages.add(new AudioRecorderPackage());

      packages.add(new ByteBridgePackage());
      packages.add(new RNRadialGradientPackage());

      DeviceInfoPackage.apply(packages);
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected String getBundleAssetName() {
      return "common.android.bundle";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    // In processes where PushHook disallows it, none of the setup below runs, including
    // appInstance.
    if (!PushHook.allowInvokeHostOnCreate(this)) {
      super.onCreate();
      return;
    }
    // Slardar 开启启动追踪
    CommonmonitorHelper.startLaunchTrace(this);

    super.onCreate();
    Logger.init(true);
    appInstance = this;

    // 设置全局context
    AppContext.getInstance().setContext(this);

    ShareSdk.register(this);

    // Must run before React Native loads its native libraries.
    SoLoader.init(this, false);

    // Registers this class so the onActivityStarted and onActivityStopped counters run.
    registerActivityLifecycleCallbacks(this);
    // the share SDK's lifecycle config reads the top activity from this stack
    ActivityLifecycleStack.register(this);

    // React 上下文创建后设置原生模块异常处理
    getReactNativeHost().getReactInstanceManager().addReactInstanceEventListener(reactInstanceEventListener);

    // Android程序中的未捕获异常的处理
    Thread.UncaughtExceptionHandler oriHandler = Thread.getDefaultUncaughtExceptionHandler();
    // The custom handler is built around the previous default handler, which it receives as its
    // constructor argument.
    Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(oriHandler));
  }

  /**
   * 为 React 上下文设置原生模块调用异常处理
   */
  private final ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
    @Override
    public void onReactContextInitialized(ReactContext context) {
      context.setNativeModuleCallExceptionHandler(nativeModuleCallExceptionHandler);
    }
  };

  /**
   * Native-module call failures are logged and then passed to Ensure.ensureNotReachHere on a pool
   * thread, taking the place of React Native's default handling.
   */
  private final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler = e -> {
    Logger.e("ReactNative", e);
    ThreadUtil.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        Ensure.ensureNotReachHere(e);
      }
    });
  };

  public static MainApplication getInst() {
    return appInstance;
  }

  public boolean isBackground() {
    // Also true before the first activity has started.
    return count <= 0;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getStoredDeviceId() {
    return deviceId;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  private static void initializeFlipper(
          Context context, ReactInstanceManager reactInstanceManager) {
  }
}
