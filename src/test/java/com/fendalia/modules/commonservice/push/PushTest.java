/*
 * Launches the app's MainActivity under Robolectric and checks three things. Push must start with
 * the device id registered with AppLog, both when consent was stored before launch and when it is
 * given on the privacy dialog. A clicked push must open its link. launch() resets the service
 * manager's static init flag, turns off push auto start, builds the StartContext and idles the
 * main looper so deferred start work runs before any assertion.
 */
package com.fendalia.modules.commonservice.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bytedance.push.BDPush;
import com.bytedance.push.starter.PushStarter;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.MainActivity;
import com.fendalia.R;
import com.fendalia.modules.commonservice.CommonServiceManager;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;
import com.fendalia.start.actions.Push;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Set by launch(), which each test calls first.
     */
    private StartContext ctx;

    /** Launches MainActivity; with consent given on an earlier launch, or agreed on its panel now. */
    private void launch(boolean consented) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field init = CommonServiceManager.class.getDeclaredField("sInit"); // static state survives other tests in this JVM
        init.setAccessible(true);
        // Without this reset, an earlier test in the same JVM would leave init marked done and the
        // SDK start would be skipped.
        init.setBoolean(null, false);
        if (consented) {
            UserPrivacyProfile.setUserAgree(app);
        }
        // With auto start off, the start params checked below come from the app's own start path.
        PushStarter.mEnableAutoStart = false;
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        JsSide js = new JsSide(manager, null);
        ctx = new StartContext(app, Robolectric.buildActivity(MainActivity.class).setup().get(), manager, js, System.out);
        if (!consented) {
            // Without stored consent the privacy dialog is showing, and clicking agree is what
            // lets the start proceed.
            ShadowDialog.getLatestDialog().findViewById(R.id.privacy_auth_dialog_btn_agree).performClick();
        }
        ctx.idle(100);
    }

    @Test
    public void pushStartsWithTheRegisteredDeviceIds() throws Exception {
        launch(true);
        assertEquals(AppLog.getServerDeviceId(), BDPush.getPushService().getStartParams().get("device_id"));
    }

    @Test
    public void afterConsentOnTheFirstLaunchPushStartsItselfWithTheRegisteredDeviceIds() throws Exception {
        launch(false);
        assertEquals(AppLog.getServerDeviceId(), BDPush.getPushService().getStartParams().get("device_id"));
    }

    @Test
    public void clickedPushOpensItsLinkOnTheRootScreen() throws Exception {
        launch(true);
        // Drains the started-activity queue left by the launch.
        while (shadowOf(ctx.app).getNextStartedActivity() != null) {
        }
        new Push().run(ctx, new JSONObject("{\"click\":{\"id\":3,\"open_url\":\"snssdk3711://heaven/star_sales/?tab=2\"}}"));
        List<JsSide.Emitted> urls = ctx.js.events("url");
        assertEquals("notification://heaven/star_sales/?tab=2", ((ReadableMap) urls.get(0).data).getString("url"));
    }
}
