package com.fendalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The React host stand-in as the app's modules use it: context, calls, events, lifecycle, UI blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactHostTest {

  static final List<String> calls = new ArrayList<>();

  static class EchoModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {
    EchoModule(ReactApplicationContext context) {
      super(context);
      context.addLifecycleEventListener(this);
      context.addActivityEventListener(this);
    }

    @Override public String getName() { return "Echo"; }

    @ReactMethod
    public void echo(ReadableMap map, int times, Promise promise) {
      WritableMap out = Arguments.createMap();
      out.putString("text", new String(new char[times]).replace("\0", map.getString("text")));
      getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("echoed", out.copy());
      promise.resolve(out);
    }

    @ReactMethod
    public void tap(int tag, Promise promise) {
      getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(m -> {
        View view = m.resolveView(tag);
        view.performClick();
        promise.resolve(view.getClass().getSimpleName());
      });
    }

    @Override public void onHostResume() { calls.add("resume " + (getCurrentActivity() != null)); }
    @Override public void onHostPause() { calls.add("pause"); }
    @Override public void onHostDestroy() { calls.add("destroy"); }
    @Override public void onActivityResult(Activity a, int req, int res, Intent data) { calls.add("result " + req); }
    @Override public void onNewIntent(Intent intent) { calls.add("intent " + intent.getData()); }
    @Override public void onCatalystInstanceDestroy() { calls.add("instance destroyed"); }
  }

  static class ClickEvent extends Event<ClickEvent> {
    ClickEvent(int tag) { super(tag); }
    @Override public String getEventName() { return "topClick"; }
    @Override public void dispatch(RCTEventEmitter emitter) { emitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap()); }
  }

  private final ReactPackage echoPackage = new ReactPackage() {
    @Override public List<NativeModule> createNativeModules(ReactApplicationContext c) {
      return Collections.singletonList(new EchoModule(c));
    }

    @Override public List<ViewManager> createViewManagers(ReactApplicationContext c) {
      return Collections.emptyList();
    }
  };

  @Test
  public void rootViewStartBuildsContextAndReloadRebuildsIt() throws Exception {
    calls.clear();
    ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
        Collections.singletonList(echoPackage), null);
    List<ReactContext> initialized = new ArrayList<>();
    manager.addReactInstanceEventListener(initialized::add);
    JsSide js = new JsSide(manager, null);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactRootView root = new ReactRootView(activity);
    activity.setContentView(root);
    manager.onHostResume(activity, () -> calls.add("default back"));
    root.startReactApplication(manager, "app", new Bundle());
    JsSide.idle();

    ReactContext first = manager.getCurrentReactContext();
    assertEquals(Collections.singletonList(first), initialized);
    assertEquals("resume true", calls.get(0));
    assertTrue(js.module("UIManager") instanceof UIManagerModule);
    assertEquals("runApplication", js.events.get(0).name);

    JsSide.Reply reply = js.call("Echo.echo", new JSONObject("{\"text\":\"ab\"}"), 2).await(1000);
    assertEquals("abab", ((ReadableMap) reply.value).getString("text"));
    assertEquals("abab", ((ReadableMap) js.events("echoed").get(0).data).getString("text"));

    manager.onActivityResult(activity, 7, Activity.RESULT_OK, null);
    manager.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://x")));
    manager.onBackPressed();
    JsSide.idle();
    assertEquals("app://x", ((ReadableMap) js.events("url").get(0).data).getString("url"));
    assertEquals(1, js.events("hardwareBackPress").size());

    manager.recreateReactContextInBackground();
    JsSide.idle();
    assertNotSame(first, manager.getCurrentReactContext());
    assertEquals(2, initialized.size());
    assertFalse(first.hasActiveCatalystInstance());
    assertEquals(2, js.events("runApplication").size());
    manager.onHostPause(activity);
    manager.onHostDestroy(activity);
    assertEquals(List.of("resume true", "result 7", "intent app://x", "default back", "pause",
        "instance destroyed", "resume true", "pause", "destroy"), calls);
  }

  @Test
  public void uiBlocksResolveTagsUnderTheRootAndViewEventsReachJs() throws Exception {
    ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
        Collections.singletonList(echoPackage), null);
    JsSide js = new JsSide(manager, null);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactRootView root = new ReactRootView(activity);
    activity.setContentView(root);
    root.startReactApplication(manager, "app");
    ReactContext context = js.start();
    View button = new View(activity);
    button.setId(42);
    button.setOnClickListener(v -> context.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new ClickEvent(42)));
    root.addView(button);

    assertEquals("View", js.call("Echo.tap", 42).await(1000).value);
    assertEquals(42, js.events("topClick").get(0).tag);
    List<Exception> handled = new ArrayList<>();
    context.setNativeModuleCallExceptionHandler(handled::add);
    assertFalse(js.call("Echo.tap", 43).await(100).done());
    assertTrue(handled.get(0).getMessage().contains("tag 43"));
    try {
      js.call("Echo.echo", 1);
      fail("wrong argument count");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void scriptsAreReadAndRecordedAndMissingOnesFail() throws Exception {
    ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
        Collections.singletonList(echoPackage), "main.bundle");
    ReactContext context = new JsSide(manager, null).start();
    File script = File.createTempFile("app", ".bundle");
    Files.write(script.toPath(), "var a = 1;".getBytes());
    context.getCatalystInstance().loadScriptFromFile(script.getPath(), "app.bundle", true);
    assertEquals("var a = 1;", context.getCatalystInstance().getLoadedScripts().get("app.bundle"));
    assertEquals("assets://main.bundle", context.getCatalystInstance().getSourceURL());
    try {
      context.getCatalystInstance().loadScriptFromAssets(context.getAssets(), "assets://none.bundle", true);
      fail("missing asset");
    } catch (RuntimeException expected) {
    }
    Bundle bundle = Arguments.toBundle(JsSide.toMap(new JSONObject("{\"id\":\"3\",\"n\":2,\"m\":{\"b\":true},\"a\":[1,\"x\"]}")));
    assertEquals("3", bundle.getString("id"));
    assertEquals(2.0, bundle.getDouble("n"), 0);
    assertTrue(bundle.getBundle("m").getBoolean("b"));
    assertEquals(List.of(1, "x"), bundle.getSerializable("a"));
    assertSame(null, Arguments.toBundle(null));
  }
}
