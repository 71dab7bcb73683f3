// Stand-in for React Native's ReactContext (host, no JS engine): a Context that carries the instance, the current activity and the lifecycle/activity listeners; its queues are the main looper.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
  /**
   * The UI, native-modules and JS queues all post to this one main-looper handler, so all three
   * run on the UI thread, while React Native gives the native-modules and JS queues threads of
   * their own.
   */
  private final Handler mQueue = new Handler(Looper.getMainLooper());
  private @Nullable CatalystInstance mCatalystInstance;
  private @Nullable WeakReference<Activity> mCurrentActivity;
  private @Nullable NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private boolean mResumed;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(CatalystInstance catalystInstance) {
    if (mCatalystInstance != null) {
      throw new IllegalStateException("ReactContext has been already initialized");
    }
    mCatalystInstance = catalystInstance;
  }

  public void setNativeModuleCallExceptionHandler(@Nullable NativeModuleCallExceptionHandler handler) {
    mNativeModuleCallExceptionHandler = handler;
  }

  /** Without a handler the exception is rethrown, like an unhandled native module error. */
  public void handleException(Exception e) {
    if (mNativeModuleCallExceptionHandler == null) {
      throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }
    mNativeModuleCallExceptionHandler.handleException(e);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (mCatalystInstance == null) {
      throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
    }
    return mCatalystInstance.getJSModule(jsInterface);
  }

  public @Nullable <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return getCatalystInstance().getNativeModule(nativeModuleInterface);
  }

  public CatalystInstance getCatalystInstance() {
    if (mCatalystInstance == null) {
      throw new IllegalStateException("CatalystInstance is not set up yet.");
    }
    return mCatalystInstance;
  }

  public boolean hasCatalystInstance() {
    return mCatalystInstance != null;
  }

  public boolean hasActiveCatalystInstance() {
    return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
  }

  /** A listener added while the host is resumed gets onHostResume at once. */
  public void addLifecycleEventListener(final LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
    if (mResumed && hasActiveCatalystInstance()) {
      runOnUiQueueThread(() -> {
        if (mLifecycleEventListeners.contains(listener)) {
          listener.onHostResume();
        }
      });
    }
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.remove(listener);
  }

  public void onHostResume(@Nullable Activity activity) {
    mResumed = true;
    mCurrentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      try {
        listener.onHostResume();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  public void onHostPause() {
    mResumed = false;
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      try {
        listener.onHostPause();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  public void onHostDestroy() {
    mResumed = false;
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      try {
        listener.onHostDestroy();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
    mCurrentActivity = null;
  }

  public void onNewIntent(@Nullable Activity activity, Intent intent) {
    mCurrentActivity = new WeakReference<>(activity);
    for (ActivityEventListener listener : mActivityEventListeners) {
      try {
        listener.onNewIntent(intent);
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      try {
        listener.onActivityResult(activity, requestCode, resultCode, data);
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  public void destroy() {
    if (mCatalystInstance != null) {
      mCatalystInstance.destroy();
    }
  }

  public boolean hasCurrentActivity() {
    return getCurrentActivity() != null;
  }

  public @Nullable Activity getCurrentActivity() {
    return mCurrentActivity == null ? null : mCurrentActivity.get();
  }

  public boolean isOnUiQueueThread() {
    return UiThreadUtil.isOnUiThread();
  }

  public void runOnUiQueueThread(Runnable runnable) {
    post(runnable);
  }

  /**
   * True on the UI thread, since this queue is the main looper here.
   */
  public boolean isOnNativeModulesQueueThread() {
    return UiThreadUtil.isOnUiThread();
  }

  public void runOnNativeModulesQueueThread(Runnable runnable) {
    post(runnable);
  }

  public void runOnJSQueueThread(Runnable runnable) {
    post(runnable);
  }

  /** Errors thrown on a queue go to the native module call exception handler. */
  private void post(final Runnable runnable) {
    mQueue.post(() -> {
      try {
        runnable.run();
      } catch (RuntimeException e) {
        handleException(e);
      }
    });
  }
}
