// Stand-in for React Native's ReactContext (host, no JS engine): a Context that carries the instance, the current activity and the activity listeners; its native modules queue is the main looper.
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
  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
  private final Handler mQueue = new Handler(Looper.getMainLooper());
  private @Nullable CatalystInstance mCatalystInstance;
  private @Nullable WeakReference<Activity> mCurrentActivity;
  private @Nullable NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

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

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void onHostResume(@Nullable Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
  }

  public void onHostDestroy() {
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

  public @Nullable Activity getCurrentActivity() {
    return mCurrentActivity == null ? null : mCurrentActivity.get();
  }

  /** Errors thrown on the queue go to the native module call exception handler. */
  public void runOnNativeModulesQueueThread(final Runnable runnable) {
    mQueue.post(() -> {
      try {
        runnable.run();
      } catch (RuntimeException e) {
        handleException(e);
      }
    });
  }
}
