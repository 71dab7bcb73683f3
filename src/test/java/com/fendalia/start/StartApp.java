package com.fendalia.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.fendalia.R;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.start.actions.Screenshot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test: the suite skips it). Starts MainApplication and MainActivity the
 * way Android does, answers the privacy panel, then runs the input's steps as the JS side:
 *   mvn -o -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart=<input.json>
 * Without -Dstart it runs src/test/resources/start/example.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    String path = System.getProperty("start");
    File inputFile = path == null ? null : input(path);
    JSONObject input = new JSONObject(inputFile == null ? resource("start/example.json")
        : new String(Files.readAllBytes(inputFile.toPath()), StandardCharsets.UTF_8));
    File baseDir = inputFile == null ? new File(".") : inputFile.getAbsoluteFile().getParentFile();

    @SuppressWarnings("unchecked")
    Class<? extends Activity> mainActivity = (Class<? extends Activity>) Class.forName("com.fendalia.MainActivity");
    Application app = RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    JsSide js = new JsSide(manager, out);
    // Android grants the manifest's normal permissions at install; Robolectric does not
    org.robolectric.Shadows.shadowOf(app).grantPermissions(
        android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    if ("given".equals(input.optString("privacy"))) {
      UserPrivacyProfile.setUserAgree(app); // consented on an earlier launch
    }
    Activity activity = Robolectric.buildActivity(mainActivity).setup().get();
    StartContext ctx = new StartContext(app, activity, manager, js, out, baseDir);
    ctx.idle(500);
    out.println("started " + mainActivity.getSimpleName());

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
      if (input.has("png")) {
        Screenshot.save(ctx, new File(input.getString("png")));
      }
    } catch (ExitException e) {
      out.println("app exited: " + e.getMessage());
    } finally {
      System.setSecurityManager(before);
    }
  }

  /** Presses agree, or disagree (first press shows the warning, the second ends the app). */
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
      dialog.findViewById(R.id.privacy_auth_dialog_btn_disagree).performClick();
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
    } else if (step.has("wait")) {
      ctx.idle(step.getLong("wait"));
    } else if (step.has("host")) {
      Class<?> action = Class.forName("com.fendalia.start.actions." + step.getString("host"));
      ((HostAction) action.getDeclaredConstructor().newInstance()).run(ctx, step);
      JsSide.idle();
    } else {
      throw new IllegalArgumentException("Unknown step " + step);
    }
  }

  /** A relative path is taken from the current folder, else from the repository root. */
  private static File input(String path) {
    File f = new File(path);
    return f.isAbsolute() || f.exists() ? f : new File(new File(System.getProperty("user.dir")).getParentFile(), path);
  }

  private static String resource(String name) throws Exception {
    try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream(name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
