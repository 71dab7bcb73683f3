// Stand-in for React Native's UIManagerModule (host, no JS engine): runs UI blocks on the UI thread, dispatches view events to JS, and creates views with the packages' view managers.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class UIManagerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "UIManager";

  private final List<ViewManager> mViewManagers;
  private final NativeViewHierarchyManager mNativeViewHierarchyManager;
  private final EventDispatcher mEventDispatcher;
  private final Handler mUiHandler = new Handler(Looper.getMainLooper());

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers,
      List<? extends View> rootViews) {
    super(reactContext);
    mViewManagers = viewManagers;
    mNativeViewHierarchyManager = new NativeViewHierarchyManager(rootViews);
    mEventDispatcher = new EventDispatcher(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  public EventDispatcher getEventDispatcher() {
    return mEventDispatcher;
  }

  /** The block runs on the UI thread after the current work there; its errors go to the context's handler. */
  public void addUIBlock(final UIBlock block) {
    mUiHandler.post(() -> {
      try {
        block.execute(mNativeViewHierarchyManager);
      } catch (RuntimeException e) {
        getReactApplicationContext().handleException(e);
      }
    });
  }

  /** Makes a view with the view manager named className and registers it under tag (props are not applied). */
  @ReactMethod
  public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
    for (ViewManager manager : mViewManagers) {
      if (manager.getName().equals(className)) {
        ThemedReactContext context = new ThemedReactContext(getReactApplicationContext(),
            getCurrentActivity() != null ? getCurrentActivity() : getReactApplicationContext());
        @SuppressWarnings("unchecked")
        View view = manager.createView(context);
        mNativeViewHierarchyManager.addView(tag, view);
        return;
      }
    }
    throw new IllegalArgumentException("No ViewManager defined for class " + className);
  }

  /** Adds the views with childrenTags to the view with viewTag, in order. */
  @ReactMethod
  public void setChildren(int viewTag, ReadableArray childrenTags) {
    ViewGroup parent = (ViewGroup) mNativeViewHierarchyManager.resolveView(viewTag);
    for (int i = 0; i < childrenTags.size(); i++) {
      parent.addView(mNativeViewHierarchyManager.resolveView(childrenTags.getInt(i)));
    }
  }
}
