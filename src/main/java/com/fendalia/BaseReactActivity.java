package com.fendalia;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import javax.annotation.Nullable;

/**
 * Base of the React screen. Unlike ReactActivity it does not start React in onCreate: the subclass
 * calls startReactApplication() when it is ready (after privacy consent). Lifecycle, new intents,
 * activity results and back presses go to the ReactInstanceManager.
 */
public abstract class BaseReactActivity extends AppCompatActivity
    implements DefaultHardwareBackBtnHandler {

  private @Nullable ReactRootView mReactRootView;

  /** The JS component the root view runs. */
  protected @Nullable String getMainComponentName() {
    return null;
  }

  protected ReactRootView createReactRootView() {
    return new ReactRootView(this);
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  /** Creates the root view, starts the main component in it and makes it the content view. */
  protected void startReactApplication() {
    mReactRootView = createReactRootView();
    mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName(), null);
    setContentView(mReactRootView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostResume(this, this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostPause(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
      mReactRootView = null;
    }
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostDestroy(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onNewIntent(intent);
    } else {
      super.onNewIntent(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
