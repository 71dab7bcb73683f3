package com.fendalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts from its launcher activity; React starts only after consent, with every package's modules. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void startsFromMainActivityAndRegistersEveryPackageAfterConsent() {
    Application app = RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
    JsSide js = new JsSide(manager, null);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    StartContext ctx = new StartContext(app, activity, manager, js, System.out, null);
    ctx.idle(500);
    assertNull(manager.getCurrentReactContext());

    Dialog splash = ShadowDialog.getLatestDialog();
    splash.findViewById(R.id.privacy_auth_dialog_btn_agree).performClick();
    ctx.idle(1000);

    ReactContext context = manager.getCurrentReactContext();
    assertNotNull(context);
    assertEquals("fendalia", ctx.rootView().getJSModuleName());
    assertEquals(1, js.events("runApplication").size());
    CatalystInstance instance = context.getCatalystInstance();
    for (ReactPackage reactPackage : manager.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
        assertTrue(module.getName(), module.getClass().isInstance(instance.getNativeModule(module.getName())));
      }
    }
  }
}
