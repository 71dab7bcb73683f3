package com.fendalia.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.fendalia.R;
import com.fendalia.start.actions.Screenshot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test: the suite skips it). Starts MainApplication (as StartApplication)
 * and the launcher activity the way Android does, answers the privacy panel, then runs the input's steps as the JS side:
 *   mvn -o -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart=<input.json>
 * Without -Dstart it runs src/test/resources/start/example.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApplication.class)
public class StartApp {

  /** Thrown instead of ending the JVM when the app calls System.exit. */
  static class ExitException extends SecurityException {
    ExitException(int status) {
      super("System.exit(" + status + ")");
    }
  }

  @Test
  public void start() throws Exception {
    PrintStream out = System.out;
    JSONObject input = input();
    Application app = RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    JsSide js = new JsSide(manager, out);
    // Android grants the manifest's normal permissions at install; Robolectric does not
    org.robolectric.Shadows.shadowOf(app).grantPermissions(
        android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    JsSide.framesAsTimePasses();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
    StartContext ctx = new StartContext(app, controller.get(), manager, js, out);
    ctx.controller = controller;
    ctx.idle(500);
    out.println("started " + launcher.getSimpleName());

    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        throw new ExitException(status);
      }
    });
    try {
      answerPrivacy(ctx, input.optString("privacy", "agree"));
      ReactContext context = manager.getCurrentReactContext();
      List<String> names = new ArrayList<>();
      if (context != null) {
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
          names.add(module.getName());
        }
      }
      out.println("react context " + (context == null ? "none" : "ready, modules " + names));
      JSONArray steps = input.optJSONArray("steps");
      for (int i = 0; steps != null && i < steps.length(); i++) {
        runStep(ctx, steps.getJSONObject(i));
      }
    } catch (ExitException e) {
      out.println("app exited: " + e.getMessage());
    } finally {
      System.setSecurityManager(before);
    }
    if (input.has("png")) {
      Screenshot.save(ctx, new File(input.getString("png")));
    }
  }

  /**
   * Presses agree, or disagree: the first press shows the warning, then "disagree-once" presses
   * "同意并使用" (agree and use) and any other answer presses "退出" (exit), which ends the app.
   */
  private static void answerPrivacy(StartContext ctx, String answer) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    View agree = dialog == null ? null : dialog.findViewById(R.id.privacy_auth_dialog_btn_agree);
    if (agree == null || !agree.isShown()) {
      ctx.out.println("privacy: no panel (consent already given)");
      return;
    }
    ctx.out.println("privacy: " + answer);
    if ("agree".equals(answer)) {
      agree.performClick();
    } else {
      dialog.findViewById(R.id.privacy_auth_dialog_btn_disagree).performClick();
      ctx.idle(500);
      ctx.out.println("privacy panel: " + ((TextView) dialog.findViewById(R.id.privacy_auth_dialog_content)).getText());
      dialog.findViewById("disagree-once".equals(answer) ? R.id.privacy_auth_dialog_btn_agree
          : R.id.privacy_auth_dialog_btn_disagree).performClick();
    }
    ctx.idle(1000);
  }

  private static void runStep(StartContext ctx, JSONObject step) throws Exception {
    if (step.has("call")) {
      JsSide.Reply reply = ctx.js.call(step.getString("call"), step.optJSONArray("args") == null
          ? new JSONArray() : step.getJSONArray("args"));
      reply.await(step.optLong("timeout", 5000));
      if (reply.answers && !reply.done()) {
        ctx.out.println("no answer yet " + reply.name);
      }
    } else if (step.has("host")) {
      Class<?> action = Class.forName("com.fendalia.start.actions." + step.getString("host"));
      ((HostAction) action.getDeclaredConstructor().newInstance()).run(ctx, step);
      JsSide.idle();
    } else if (step.has("constants")) {
      // React Native hands each module's getConstants() to JS as NativeModules.<name>.<key>
      ctx.out.println("constants " + step.getString("constants") + " "
          + JsSide.toJson(((BaseJavaModule) ctx.js.module(step.getString("constants"))).getConstants()));
    } else if (!step.has("wait")) {
      throw new IllegalArgumentException("Unknown step " + step);
    }
    if (step.has("wait")) {
      ctx.idle(step.getLong("wait"));
    }
  }

  /** The input file named by -Dstart; a relative path is taken from the current folder, else from the repository root. */
  static File inputFile() {
    String path = System.getProperty("start");
    if (path == null) {
      return null;
    }
    File f = new File(path);
    return (f.isAbsolute() || f.exists() ? f : new File(new File(System.getProperty("user.dir")).getParentFile(), path))
        .getAbsoluteFile();
  }

  /** The input: the -Dstart file, or src/test/resources/start/example.json. */
  static JSONObject input() {
    File f = inputFile();
    try (InputStream in = f == null ? StartApp.class.getClassLoader().getResourceAsStream("start/example.json")
        : new FileInputStream(f)) {
      return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalArgumentException("start input " + f, e);
    }
  }

  /** A path from the input, taken from the input file's folder. */
  static File file(String path) {
    File f = new File(path);
    return f.isAbsolute() || inputFile() == null ? f : new File(inputFile().getParentFile(), path);
  }
}
