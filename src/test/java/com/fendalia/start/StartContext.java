package com.fendalia.start;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintStream;

/** What the start command hands each host action. */
public class StartContext {
  public final Application app;
  /** The running activity and its controller; a cold start (Notifications "cold") replaces them with the new one. */
  public Activity activity;
  public ActivityController<? extends Activity> controller;
  public final ReactInstanceManager manager;
  public final JsSide js;
  public final PrintStream out;

  public StartContext(Application app, Activity activity, ReactInstanceManager manager, JsSide js,
      PrintStream out) {
    this.app = app;
    this.activity = activity;
    this.manager = manager;
    this.js = js;
    this.out = out;
  }

  /** The started React root view in the activity, or null. */
  public ReactRootView rootView() {
    return find(activity.getWindow().getDecorView(), ReactRootView.class);
  }

  /** The first view of that type in the tree, or null. */
  public static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs the main looper for ms of clock time, letting background threads work meanwhile. */
  public void idle(long ms) {
    for (long t = 0; t < ms; t += 10) {
      JsSide.idleFor(10);
    }
    JsSide.idle();
  }

  /** An input path from a step, resolved against the input file's folder. */
  public File file(String path) {
    return StartApp.file(path);
  }
}
