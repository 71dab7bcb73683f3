/*
 * Hosts the React Native screen behind a privacy-consent splash. SDKs and the React app start only
 * after the user has agreed: in onCreate when consent is already stored, or later through
 * onUserAgreed. When the analytics config reports a server device id that differs from the one
 * stored in MainApplication, the activity starts push, refreshes header info, starts monitoring
 * and initializes GeckoManager, then sends deviceRegistered to JavaScript. Shakes, a quick double
 * press of the D key and screenshots also become JavaScript events through sendEvent, which waits
 * for the React context if it does not exist yet. Resume and stop work is gated on
 * isReactAppRunning, so nothing consent-dependent runs before startApp.
 */
package com.fendalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bytedance.apm.util.AppUtils;
import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.push.starter.PushStarter;
import com.fendalia.modules.commonservice.CommonServiceManager;
import com.fendalia.modules.commonservice.slardar.CommonmonitorHelper;
import com.fendalia.modules.gecko.GeckoManager;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.modules.splashscreen.SplashListener;
import com.fendalia.modules.splashscreen.SplashScreen;
import com.fendalia.modules.ui.ReloadLoadingDialog;
import com.fendalia.modules.utils.LocationHelperService;
import com.fendalia.modules.utils.LocationService;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ScreenShotListenManager;
import com.fendalia.modules.utils.ShakeUtil;
import com.fendalia.modules.utils.StatusBarUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MainActivity extends BaseReactActivity implements AppLog.ConfigUpdateListener, SplashListener, ScreenShotListenManager.OnScreenShotListener {

  /**
   * Event names emitted to JavaScript through the device event emitter in sendEvent, so JS
   * listeners must use these exact strings.
   */
  public static final String EVENT_SHAKE = "ShakeEvent";
  public static final String EVENT_DEVICE_REGISTERED = "deviceRegistered";
  public static final String EVENT_SCREENSHOT = "ScreenShotEvent";
  /**
   * Passed to requestPermissions in checkPermissions and matched again in
   * onRequestPermissionsResult to recognise this class's own request.
   */
  private static final int PERMISSION_REQUEST_CODE = 0;
  public static final String SEND_TO_JS_EVENT_NAME = "android_send_to_js";

  /**
   * findDeniedPermissions skips this permission while needCheckBackLocation is false, even when it
   * is denied.
   */
  private static final String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Window in milliseconds: a second D press within 200 ms of the first counts as a double tap.
   */
  private static final long DOUBLE_TAP_DELAY = 200;
  private static final String TAG = MainActivity.class.getSimpleName();
  private ShakeUtil mShakeUtil;
  private ScreenShotListenManager mScreenShotManager;
  private boolean needCheckBackLocation = false;
  /**
   * Cleared in onRequestPermissionsResult when a permission listed in needPermissions was refused.
   */
  private boolean isNeedCheck = true;
  /**
   * Set at the end of startApp and read by appResume and onStop to skip consent-dependent work.
   */
  private boolean isReactAppRunning = false;
  /**
   * Lets stopLocationServices return early when startLocationServices never ran.
   */
  private boolean hasStartedLocationService = false;

  /**
   * verifyPermissions reports failure only when a refused permission appears in this list.
   */
  protected String[] needPermissions = {
      "android.permission.WRITE_EXTERNAL_STORAGE",
      "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.READ_PHONE_STATE",
  };

  /**
   * True only during the window after a first D press; the second press consumes it, otherwise the
   * delayed runnable clears it.
   */
  private boolean mDoTapDAction = false; //双击D标致，短时间内不能重复触发双击事件

  @Override
  public void onConfigUpdate() {
    // Both config callbacks pass false, so a newly registered device id also triggers a
    // GeckoManager update check.
    onAppLogConfigUpdate(false);
  }

  @Override
  public void onRemoteConfigUpdate(boolean loadConfigsOnly) {
    onAppLogConfigUpdate(false);
  }

  /**
   * Acts only when the server id is non-empty and differs from the stored one. Storing it makes
   * later calls with the same id do nothing, so push, header refresh and monitoring start once per
   * new id. Example: stored "" and server "123" runs the block and stores "123"; the next resume,
   * also with "123", is skipped.
   */
  private void onAppLogConfigUpdate(final boolean isAppResuming) {
    final String deviceId = TeaAgent.getServerDeviceId();
    if (!TextUtils.isEmpty(deviceId) && !TextUtils.equals(deviceId, MainApplication.getInst().getStoredDeviceId())) {
      // start push
      CommonServiceManager.startPushService();
      // 更新header中的did
      AppContext.getInstance().updateInfoMap();
      // 比较唯一的 deviceId
      MainApplication appInst = MainApplication.getInst();
      // Stored before the posted runnable runs, so a repeat callback in the meantime already sees
      // the new id and skips.
      appInst.setDeviceId(deviceId);
      CommonmonitorHelper.getInstance().start();
      // 加载Gecko 并 完成后发起检查更新
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          GeckoManager.getInstance().init(getApplicationContext());
          // On resume, appResume calls checkUpdate itself right after this method, so it is
          // skipped here to avoid a second check.
          if (!isAppResuming) {
            GeckoManager.getInstance().checkUpdate();
          }

          WritableMap map = Arguments.createMap();
          map.putString("deviceId", deviceId);
          // If the React context does not exist yet, sendEvent holds the event until the context
          // is initialized.
          sendEvent(MainActivity.EVENT_DEVICE_REGISTERED, map);
        }
      });
    }
  }

  /**
   * 用户点击了同意隐私协议
   */
  @Override
  public void onUserAgreed() {
    // Push auto-start is enabled before startApp runs, because startApp initializes the services.
    PushStarter.mEnableAutoStart = true;

    startApp();
    // startApp sets isReactAppRunning first, so the resume work that onResume skipped before
    // consent runs now.
    appResume();
  }

  private void startApp() {
    // Order matters: the WebView data directory suffix must be set before any WebView is created,
    // so it runs before SDK init and the React start.
    handleAndroidPWebViewProblem();
    initSDK();
    startReactApplication();
    isReactAppRunning = true;
  }

  private void initSDK() {
    Logger.d(TAG, "init sdk");
    CommonServiceManager.init(getApplication());

    AppContext.getInstance().init();
  }

  @Override
  protected String getMainComponentName() {
    return "fendalia";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Portrait is requested before super.onCreate; the override below swallows any exception this
    // call throws.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // The splash is shown before super.onCreate, and this activity receives its consent and
    // show/hide callbacks.
    SplashScreen.show(this, this);
    super.onCreate(savedInstanceState);

    // Registered on every create and removed again in onDestroy.
    CommonServiceManager.setConfigUpdateListener(this); //设置配置更新监听
    // Consent stored from an earlier run starts the app at once; otherwise startApp waits for
    // onUserAgreed.
    if (UserPrivacyProfile.isUserAgree(this)) {
      startApp();
    }

    // 摇一摇检测
    mShakeUtil = new ShakeUtil(this);
    // A shake sends EVENT_SHAKE with no params; onKeyUp sends the same event for a double D press.
    mShakeUtil.setOnShakeListener(() -> {
      sendEvent(EVENT_SHAKE, null);
    });

    // Created here; listening starts in onStart and stops in onStop.
    mScreenShotManager = ScreenShotListenManager.newInstance(this);

    setWindowConfigs();

    TeaAgent.onActivityCreate(this);
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    try { //忽略设置方向时抛出的异常
      super.setRequestedOrientation(requestedOrientation);
    } catch (Exception e) {
    }
  }

  private void appResume() {
    // Does nothing before startApp, because the SDKs that TeaAgent and GeckoManager depend on have
    // not been initialized.
    if (!isReactAppRunning) {
      return;
    }
    // toutiao analytics 埋点
    TeaAgent.onResume(this);
    // 摇一摇检测
    mShakeUtil.onResume();
    // Passing true makes the runnable skip checkUpdate, so the unconditional check below is the
    // only one on resume.
    onAppLogConfigUpdate(true);
    // 拉取更新
    GeckoManager.getInstance().checkUpdate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    appResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // toutiao analytics 埋点
    TeaAgent.onPause(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The listener is attached only between onStart and onStop, so screenshots taken while the
    // activity is stopped are not reported.
    mScreenShotManager.setListener(this);
    mScreenShotManager.startListen();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mScreenShotManager.setListener(null);
    mScreenShotManager.stopListen();

    // Shake detection was resumed only after consent, so it is stopped only in that case.
    if (!isReactAppRunning) {
      return;
    }

    // 摇一摇检测
    mShakeUtil.onStop();
  }

  // 设置沉浸式状态栏
  private void setWindowConfigs() {
    StatusBarUtils.setTransparent(this);
    StatusBarUtils.setTextDark(this, true);
  }

  // 启动定位服务
  private void startLocationServices() {
    // The flag is set first so that stopLocationServices will later send destroy intents.
    hasStartedLocationService = true;
    // From Android O on, background start restrictions require startForegroundService; the
    // platform expects such a service to call startForeground shortly afterwards.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.startForegroundService(new Intent(this, LocationService.class));
      this.startForegroundService(new Intent(this, LocationHelperService.class));
    } else {
      this.startService(new Intent(this, LocationService.class));
      this.startService(new Intent(this, LocationHelperService.class));
    }
  }

  // 停止定位服务
  private void stopLocationServices() {
    // Sends the same start intents with a boolean destroy extra set to true instead of calling
    // stopService.
    if (!hasStartedLocationService) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.startForegroundService(new Intent(this, LocationService.class).putExtra("destroy", true));
      this.startForegroundService(new Intent(this, LocationHelperService.class).putExtra("destroy", true));
    } else {
      this.startService(new Intent(this, LocationService.class).putExtra("destroy", true));
      this.startService(new Intent(this, LocationHelperService.class).putExtra("destroy", true));
    }
  }

  /**
   * Runtime permissions apply only on Android M or later when targetSdkVersion is also at least M.
   * Denied entries are requested through reflection with PERMISSION_REQUEST_CODE, and every
   * failure is swallowed so permission handling never throws out of this method.
   */
  private void checkPermissions(String... permissions) {
    try {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        // findDeniedPermissions returns null when it throws, so this null check prevents a
        // NullPointerException.
        if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {
          try {
            String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
            Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
            method.invoke(this, array, PERMISSION_REQUEST_CODE);
          } catch (Throwable e) {
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Collects permissions that are not granted, or for which a rationale should be shown. Below M
   * it returns an empty list; it returns null only if something throws. Example:
   * WRITE_EXTERNAL_STORAGE and background location, both denied, with needCheckBackLocation false
   * gives a list with only WRITE_EXTERNAL_STORAGE.
   */
  private List<String> findDeniedPermissions(String[] permissions) {
    try {
      List<String> needRequestPermissionList = new ArrayList<>();
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
        for (String perm : permissions) {
          if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
              || shouldShowMyRequestPermissionRationale(perm)) {
            if (!needCheckBackLocation && BACK_LOCATION_PERMISSION.equals(perm)) {
              continue;
            }
            needRequestPermissionList.add(perm);
          }
        }
      }
      return needRequestPermissionList;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  private int checkMySelfPermission(String perm) {
    try {
      // getMethod finds public methods, including inherited ones, so this resolves to the Activity
      // implementation on API 23 and later.
      Method method = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
      Integer permissionInt = (Integer) method.invoke(this, perm);
      return permissionInt;
    } catch (Throwable e) {
    }
    // A reflection failure counts as not granted.
    return PackageManager.PERMISSION_DENIED;
  }

  private boolean shouldShowMyRequestPermissionRationale(String perm) {
    try {
      Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
      Boolean rationale = (Boolean) method.invoke(this, perm);
      return rationale;
    } catch (Throwable e) {
    }
    // A reflection failure means no rationale, so the permission is added only if it is also not
    // granted.
    return false;
  }

  /**
   * Returns false only for a refused permission that is listed in needPermissions; refusals of
   * other permissions are ignored. Example: permissions READ_PHONE_STATE and X with results DENIED
   * and GRANTED gives false. Any exception, such as grantResults being shorter than permissions,
   * is caught and yields true.
   */
  private boolean verifyPermissions(String[] permissions, int[] grantResults) {
    try {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];
        int grantResult = grantResults[i];
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
          for(int j = 0; j < needPermissions.length; j++) {
            if (TextUtils.equals(needPermissions[j], permission)) {
              return false;
            }
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    try {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          && (requestCode == PERMISSION_REQUEST_CODE)
          && !verifyPermissions(permissions, grantResults)) {
        // A required permission was refused in response to this class's own request code.
        isNeedCheck = false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示缺失权限提示
   */
  private void showMissingPermissionDialog() {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("当前应用缺少必要权限。\n\n请点击'设置'-'权限'-打开所需权限");

      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });

      builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            startAppSettings();
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      });

      // The dialog cannot be dismissed by back or outside touch, so the user must pick one of the
      // two buttons.
      builder.setCancelable(false);

      builder.show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 启动应用的设置
   */
  private void startAppSettings() {
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // The package: URI opens the system details screen for this app, where its permissions can
      // be changed.
      intent.setData(Uri.parse("package:" + getPackageName()));
      startActivity(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Removing the listener stops config callbacks from reaching a destroyed activity.
    CommonServiceManager.removeConfigUpdateListener(this);
    View content = findViewById(android.R.id.content);
    ((ViewGroup)content).removeAllViews();
    // Dismisses the reload dialog so it does not outlive its activity window.
    hideReloadLoading();
    mShakeUtil.setOnShakeListener(null);
    ADFeelGoodManager.getInstance().closeTask();

    mScreenShotManager.setListener(null);
    mScreenShotManager.stopListen();
    // Nulled after stopping, so this activity no longer holds the manager.
    mScreenShotManager = null;
  }

  /**
   * Emits at once when a React context exists. Otherwise it adds a one-shot listener that emits
   * when the context is initialized and then removes itself. Params are copied at emit time
   * because a native map can cross the bridge only once. Exceptions are logged and never propagate
   * to the caller.
   */
  public void sendEvent(String eventName, @Nullable WritableMap params) {
    try {
      final String finalEventName = eventName;
      final WritableMap finalParams = params;
      final ReactInstanceManager reactInstanceManager = getReactInstanceManager();
      ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
      if (reactContext == null) {
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
          @Override
          public void onReactContextInitialized(
                  ReactContext context) {
            if (context == null) {
              Logger.d(TAG, "reactContext send event to js fail" + finalEventName);
            } else {
              Logger.d(TAG, "reactContext send event to js ok 222222" + finalEventName);
              context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                  .emit(finalEventName, finalParams == null ? null : finalParams.copy());
            }
            // Removing itself ensures the event is sent once and not again on later context
            // re-creation.
            reactInstanceManager.removeReactInstanceEventListener(this);
          }
        });
      } else {
        Logger.d(TAG, "reactContext send event to js ok " + finalEventName);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(finalEventName, finalParams == null ? null : finalParams.copy());
      }

    } catch (Throwable throwable) {
      Logger.e(TAG, "send event to js error fired", throwable);
    }
  }

  @Override
  protected ReactRootView createReactRootView() {
    // Uses the gesture-handler root view, which the react-native-gesture-handler library needs to
    // receive touches.
    ReactRootView reactRootView = new RNGestureHandlerEnabledRootView(this);
    reactRootView.setTranslationX(0.1f);
    reactRootView.setTranslationY(0.1f);
    return reactRootView;
  }

  /**
   * 将视图包进自定义根布局
   */
  @Override
  public void setContentView(View view) {
    // The React view becomes a child of the activity_main LinearLayout rather than the direct
    // content view, so onDestroy's removeAllViews on the content clears this wrapper.
    LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null);
    rootView.addView(view);
    super.setContentView(rootView);
  }

  @Override
  public void invokeDefaultOnBackPressed() {   // 重写默认返回, 下沉后台
    // Back presses that JavaScript does not handle move the task to the background instead of
    // finishing, which keeps the activity and React instance alive.
    moveTaskToBack(false);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // A double D press is treated like a shake; returning true consumes the key-up.
    if (didDoubleTapD(keyCode, getCurrentFocus())) {
      sendEvent(EVENT_SHAKE, null);
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * 是否双击D键盘的标致
   * @param keyCode
   * @return true:有效的双击D事件
   */
  public boolean didDoubleTapD(int keyCode, View currentFocus) {
    //输入框的字母不支持双击触发功能
    if (keyCode != KeyEvent.KEYCODE_D || currentFocus instanceof EditText) {
      // D typed into an EditText is ordinary input and never triggers the action.
      return false;
    }

    // Example: a first D at 0 ms sets the flag and schedules a clear at 200 ms; a second D at 150
    // ms finds the flag set, clears it and returns true. A second D at 250 ms finds it cleared and
    // starts a new window.
    if (mDoTapDAction) {
      mDoTapDAction = false;
      return true;
    } else { //设置延时触发事件，
      mDoTapDAction = true;
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mDoTapDAction = false;
        }
      }, DOUBLE_TAP_DELAY);
      return false;
    }
  }


  /**
   * Created lazily on first show and reused afterwards.
   */
  private ReloadLoadingDialog mReloadLoadingDialog;
  /**
   * 显示重载加载圈
   */
  public void showReloadLoading(int duration) {
    // If the dialog is already showing, the call is ignored and the running dialog keeps its
    // current duration.
    if(mReloadLoadingDialog!=null&&mReloadLoadingDialog.isShowing()){
      return;
    }
    if (mReloadLoadingDialog == null) {
      mReloadLoadingDialog = new ReloadLoadingDialog(this);
    }
    mReloadLoadingDialog.setDuration(duration);
    mReloadLoadingDialog.show();
  }

  /**
   * 隐藏重载加载圈
   */
  public void hideReloadLoading() {
    // Returns without error when the dialog was never created or is already hidden, which
    // onDestroy relies on.
    if (mReloadLoadingDialog == null || !mReloadLoadingDialog.isShowing()) {
      return;
    }
    mReloadLoadingDialog.dismiss();
  }

  @Override
  public void onShot(String imagePath) {
    ReactInstanceManager reactInstanceManager = this.getReactInstanceManager();
    ReactContext reactContext = reactInstanceManager.getCurrentReactContext();

    // Unlike sendEvent, which would queue, a screenshot taken before the React instance is ready
    // is dropped.
    if (reactContext != null && reactContext.hasCatalystInstance()) {
      WritableMap params = Arguments.createMap();
      params.putString("imagePath", imagePath);
      sendEvent(EVENT_SCREENSHOT, params);
    }
  }

  @Override
  public void onSplashShow() {

  }

  @Override
  public void onUserRejected() {
    // Refusing the privacy terms ends the process with status 0 at once; onDestroy and other
    // teardown callbacks do not run.
    System.exit(0);
  }   //完全退出应用

  @Override
  public void onSplashHide() {
    //启动追踪 依赖 SplashListener
    CommonmonitorHelper.endLaunchTrace(this);
  }

  private void handleAndroidPWebViewProblem() {
    //Android9 起非主进程需设置 webview 数据目录后缀
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        // Only processes other than the main one get a suffix, taken from their process name, so
        // each keeps its own WebView data directory; failures are only logged.
        if (!AppUtils.isMainProcess(this)) {
          WebView.setDataDirectorySuffix(AppUtils.getProcessName(android.os.Process.myPid()));
        }
      } catch (Exception e) {
        Logger.d(e.getMessage());
      }
    }
  }
}
