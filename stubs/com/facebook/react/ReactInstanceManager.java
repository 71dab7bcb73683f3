// Stand-in for React Native's ReactInstanceManager (host, no JS engine): builds the React context from the packages, runs root views, calls instance listeners and forwards the activity's lifecycle, intents, results and back presses.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactInstanceManager {

  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private final @Nullable String mJSBundleAssetName;
  private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
  private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
  private final List<CatalystInstance.JSCallListener> mJSCallListeners = new CopyOnWriteArrayList<>();
  private final Handler mUiHandler = new Handler(Looper.getMainLooper());
  private final DefaultHardwareBackBtnHandler mBackBtnHandler = () -> invokeDefaultOnBackPressed();
  private volatile @Nullable ReactContext mCurrentReactContext;
  private @Nullable Activity mCurrentActivity;
  private @Nullable DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
  private boolean mResumed;
  private boolean mHasStartedCreatingInitialContext;
  private int mNextRootViewTag = 1;

  /** jsBundleAssetName: the app's bundle asset, each context's first script (null: none). */
  public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages,
      @Nullable String jsBundleAssetName) {
    mApplicationContext = applicationContext.getApplicationContext() != null
        ? applicationContext.getApplicationContext() : applicationContext;
    mPackages = new ArrayList<>(packages);
    mJSBundleAssetName = jsBundleAssetName;
  }

  public List<ReactPackage> getPackages() {
    return new ArrayList<>(mPackages);
  }

  /** The JS side's listener for calls that native code makes on JS modules (events, runApplication). */
  public void addJSCallListener(CatalystInstance.JSCallListener listener) {
    mJSCallListeners.add(listener);
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mReactInstanceEventListeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    mReactInstanceEventListeners.remove(listener);
  }

  public boolean hasStartedCreatingInitialContext() {
    return mHasStartedCreatingInitialContext;
  }

  public void createReactContextInBackground() {
    // A repeated call is silently ignored here, whereas React Native's class asserts that this
    // runs only when the first context is created.
    if (!mHasStartedCreatingInitialContext) {
      recreateReactContextInBackground();
    }
  }

  /** The new context is set up on the UI thread after the current work there, replacing the old one. */
  public void recreateReactContextInBackground() {
    mHasStartedCreatingInitialContext = true;
    mUiHandler.post(this::setupReactContext);
  }

  public @Nullable ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  private void setupReactContext() {
    // The whole setup, script load included, runs on the UI thread here; React Native builds the
    // context on a background thread and only finishes it on the UI thread.
    tearDownReactContext();
    ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
    List<NativeModule> modules = new ArrayList<>();
    List<ViewManager> viewManagers = new ArrayList<>();
    // Only these two core modules are added here, far fewer than the core package React Native
    // registers for every context.
    modules.add(new DeviceEventManagerModule(context, mBackBtnHandler));
    modules.add(new UIManagerModule(context, viewManagers, mAttachedRootViews));
    for (ReactPackage reactPackage : mPackages) {
      modules.addAll(reactPackage.createNativeModules(context));
      viewManagers.addAll(reactPackage.createViewManagers(context));
    }
    CatalystInstance catalystInstance = new CatalystInstance(modules, mJSCallListeners);
    context.initializeWithInstance(catalystInstance);
    if (mJSBundleAssetName != null) { // a missing asset throws: the context does not start
      catalystInstance.loadScriptFromAssets(mApplicationContext.getAssets(), "assets://" + mJSBundleAssetName, false);
    }
    mCurrentReactContext = context;
    if (mResumed && mCurrentActivity != null) {
      context.onHostResume(mCurrentActivity);
    }
    for (ReactRootView rootView : mAttachedRootViews) {
      attachRootViewToInstance(rootView);
    }
    for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
      listener.onReactContextInitialized(context);
    }
  }

  private void tearDownReactContext() {
    ReactContext old = mCurrentReactContext;
    if (old == null) {
      return;
    }
    mCurrentReactContext = null;
    if (mResumed) {
      old.onHostPause();
    }
    for (ReactRootView rootView : mAttachedRootViews) {
      rootView.removeAllViews();
      rootView.setId(View.NO_ID);
    }
    old.destroy();
  }

  public void attachRootView(ReactRootView rootView) {
    mAttachedRootViews.add(rootView);
    if (mCurrentReactContext != null) {
      attachRootViewToInstance(rootView);
    }
  }

  public void detachRootView(ReactRootView rootView) {
    mAttachedRootViews.remove(rootView);
    rootView.removeAllViews();
    rootView.setId(View.NO_ID);
  }

  private void attachRootViewToInstance(ReactRootView rootView) {
    int rootTag = mNextRootViewTag;
    mNextRootViewTag += 10;
    rootView.setRootViewTag(rootTag);
    rootView.setId(rootTag);
    WritableMap appParams = Arguments.createMap();
    appParams.putDouble("rootTag", rootTag);
    mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    mDefaultBackButtonImpl = defaultBackButtonImpl;
    mCurrentActivity = activity;
    mResumed = true;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }

  public void onHostPause(Activity activity) {
    if (activity != mCurrentActivity) {
      return;
    }
    mDefaultBackButtonImpl = null;
    mResumed = false;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostPause();
    }
  }

  public void onHostDestroy(Activity activity) {
    if (activity != mCurrentActivity) {
      return;
    }
    if (mResumed) {
      onHostPause(activity);
    }
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostDestroy();
    }
    mCurrentActivity = null;
  }

  /** A VIEW intent's URL goes to JS as the "url" event; every intent goes to the activity event listeners. */
  public void onNewIntent(Intent intent) {
    ReactContext context = mCurrentReactContext;
    if (context == null) {
      return;
    }
    Uri uri = intent.getData();
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
      context.getNativeModule(DeviceEventManagerModule.class).emitNewIntentReceived(uri);
    }
    context.onNewIntent(mCurrentActivity, intent);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    ReactContext context = mCurrentReactContext;
    if (context != null) {
      context.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /**
   * With a context, JS gets "hardwareBackPress"; no JS BackHandler runs here, so JS hands the press
   * back as it does when nothing handles it. Without a context the activity handles it at once.
   */
  public void onBackPressed() {
    ReactContext context = mCurrentReactContext;
    if (context == null) {
      invokeDefaultOnBackPressed();
      return;
    }
    DeviceEventManagerModule module = context.getNativeModule(DeviceEventManagerModule.class);
    module.emitHardwareBackPressed();
    module.invokeDefaultBackPressHandler();
  }

  private void invokeDefaultOnBackPressed() {
    if (mDefaultBackButtonImpl != null) {
      mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
    }
  }
}
