/*
 * Launches MainActivity under Robolectric against the app's own ReactApplication and checks its
 * startup rules. A privacy splash dialog holds back SDK and React start until consent, stored
 * consent starts them at once, and JavaScript's SplashScreen.hide closes the splash. Other tests
 * cover the deviceRegistered, ShakeEvent and ScreenShotEvent events sent to JavaScript, back
 * handling, the reload overlay and crash reporting. Each test calls launch first, which fills the
 * shared js, controller and activity fields. idle then advances time through JsSide so that timed
 * work runs.
 */
package com.fendalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.apm.Apm;
import com.bytedance.crash.Npth;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.modules.slardar.CustomUncaughtExceptionHandler;
import com.fendalia.modules.widget.MaxHeightScrollView;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartApplication;
import com.fendalia.start.actions.AddImage;
import com.fendalia.start.actions.KeyPress;
import com.fendalia.start.actions.Shake;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JsSide js;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts MainActivity as Android does; returns the splash dialog. */
    private Dialog launch(boolean consented) {
        // Consent is stored before the activity is built, so launch(true) starts on the consented
        // path.
        if (consented) {
            UserPrivacyProfile.setUserAgree(app);
        }
        // The harness wraps the app's own ReactInstanceManager, so js sees the same instance the
        // activity starts.
        js = new JsSide(((ReactApplication) app).getReactNativeHost().getReactInstanceManager(), null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
        // After setup, the most recent dialog is the splash.
        return ShadowDialog.getLatestDialog();
    }

    private static void idle(long ms) {
        // Steps in 10 ms slices rather than one jump, so work scheduled partway through runs at
        // its own time. idle(100) takes ten steps, then a final idle.
        for (long t = 0; t < ms; t += 10) {
            JsSide.idleFor(10);
        }
        JsSide.idle();
    }

    @Test
    public void agreeStoresConsentAndStartsSdksAndReactWithEveryPackage() {
        Dialog splash = launch(false);
        assertTrue(splash.isShowing());
        // Before agreement React has no context, because nothing starts without consent.
        assertNull(js.context());
        splash.findViewById(R.id.privacy_auth_dialog_btn_agree).performClick();
        idle(500);
        assertTrue(UserPrivacyProfile.isUserAgree(app));
        assertNotNull(js.context());
        // runApplication was called exactly once, with the app key "fendalia" as its first
        // argument.
        assertEquals("fendalia", ((Object[]) js.events("runApplication").get(0).data)[0]);
        assertEquals(1, js.events("runApplication").size());
        assertFalse(TeaAgent.getServerDeviceId().isEmpty());
        CatalystInstance instance = js.context().getCatalystInstance();
        // Every native module of every listed package must be registered in the running instance
        // under its name and with its own class. This fails if two packages claim one name with
        // different classes.
        for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
                assertTrue(module.getName(), module.getClass().isInstance(instance.getNativeModule(module.getName())));
            }
        }
    }

    @Test
    public void disagreeWarnsThenExits() {
        Dialog splash = launch(false);
        Button disagree = splash.findViewById(R.id.privacy_auth_dialog_btn_disagree);
        // The first disagree only turns the button into exit and shows the warning; the second
        // ends the process.
        disagree.performClick();
        assertEquals(app.getString(R.string.exit), disagree.getText().toString());
        assertEquals(app.getString(R.string.privacy_disagree_warning),
                ((TextView) splash.findViewById(R.id.privacy_auth_dialog_content)).getText().toString());
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager allows everything but turns System.exit into an exception, so the
        // test sees exit status 0 without stopping the JVM. finally restores the earlier manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            disagree.performClick();
            fail("the second disagree ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(UserPrivacyProfile.isUserAgree(app));
        assertNull(js.context());
    }

    @Test
    public void privacyScrollViewMadeInCodeShowsItsContentUpToTheDefaultHeight() {
        MaxHeightScrollView scroll = new MaxHeightScrollView(app);
        TextView content = new TextView(app);
        content.setHeight(500);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // With no max height set, a 500 px child is capped at the default of 300 px.
        assertEquals(300, scroll.getMeasuredHeight());
    }

    /** A later launch: consent was stored on an earlier one, before this process's Application was created. */
    public static class LaterLaunch extends StartApplication {
        /**
         * Supplies the state this Application starts with; "privacy" set to "given" marks consent
         * stored on an earlier run.
         */
        @Override
        protected JSONObject input() {
            return new JSONObject(Map.of("privacy", "given"));
        }
    }

    @Test
    @Config(application = LaterLaunch.class)
    public void storedConsentStartsAtOnceAndJsHidesSplashEndingTheLaunchTrace() {
        // launch(false) stores nothing here, yet the splash has no privacy container, because
        // consent comes from LaterLaunch's input.
        Dialog splash = launch(false);
        assertNull(splash.findViewById(R.id.privacy_auth_dialog_container));
        assertNotNull(js.context());
        assertTrue(splash.isShowing());
        int records = Apm.getRecords().size();
        // The splash stays up until JavaScript calls SplashScreen.hide. That call must close it
        // and add an Apm launch record naming this activity.
        js.call("SplashScreen.hide").await(100);
        assertFalse(splash.isShowing());
        List<String> after = Apm.getRecords().subList(records, Apm.getRecords().size());
        assertTrue(after.toString(), after.stream().anyMatch(r -> r.startsWith("launch type=")
                && r.contains(" activity=" + MainActivity.class.getName() + " ")));
    }

    @Test
    public void deviceRegisteredIsSentOncePerId() {
        launch(true);
        idle(100);
        List<JsSide.Emitted> events = js.events("deviceRegistered");
        assertEquals(1, events.size());
        String deviceId = TeaAgent.getServerDeviceId();
        assertEquals(deviceId, ((ReadableMap) events.get(0).data).getString("deviceId"));
        assertEquals(deviceId, MainApplication.getInst().getStoredDeviceId());
        // A config update and a pause and resume with the same id must not emit deviceRegistered
        // again. The id is also stored on MainApplication.
        activity.onConfigUpdate();
        controller.pause().resume();
        idle(100);
        assertEquals(1, js.events("deviceRegistered").size());
    }

    @Test
    public void shakeAndDoubleDSendShakeEvent() {
        launch(true);
        Shake.shake(activity, 10);
        // Two shake calls yield just one ShakeEvent.
        Shake.shake(activity, 40);
        idle(10);
        assertEquals(1, js.events("ShakeEvent").size());
        KeyPress.press(activity, KeyEvent.KEYCODE_D);
        idle(100);
        // Two D presses 100 ms apart count as a double tap. Presses 300 ms apart do not, and
        // didDoubleTapD returns false with an EditText passed, so the count stays at 2.
        KeyPress.press(activity, KeyEvent.KEYCODE_D);
        assertEquals(2, js.events("ShakeEvent").size());
        KeyPress.press(activity, KeyEvent.KEYCODE_D);
        idle(300);
        KeyPress.press(activity, KeyEvent.KEYCODE_D);
        EditText input = new EditText(activity);
        assertFalse(activity.didDoubleTapD(KeyEvent.KEYCODE_D, input));
        assertFalse(activity.didDoubleTapD(KeyEvent.KEYCODE_D, input));
        idle(10);
        assertEquals(2, js.events("ShakeEvent").size());
    }

    @Test
    public void screenshotIsSentOnlyOnceReactRuns() {
        Dialog splash = launch(false);
        // Seconds since the epoch, the unit AddImage.add is given here.
        long now = System.currentTimeMillis() / 1000;
        // This screenshot comes while the splash still waits for consent and is never sent. Only
        // the one taken after React runs becomes an event.
        AddImage.add(app, "/sdcard/Pictures/Screenshots/Screenshot_1.png", now);
        idle(10);
        splash.findViewById(R.id.privacy_auth_dialog_btn_agree).performClick();
        idle(500);
        AddImage.add(app, "/sdcard/Pictures/Screenshots/Screenshot_2.png", now);
        idle(10);
        List<JsSide.Emitted> events = js.events("ScreenShotEvent");
        assertEquals(1, events.size());
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_2.png",
                ((ReadableMap) events.get(0).data).getString("imagePath"));
    }

    @Test
    public void backMovesTaskToBack() {
        launch(true);
        // Back moves the task to the background and keeps the activity alive instead of finishing
        // it.
        activity.onBackPressed();
        idle(10);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reloadOverlayRunsOverItsDurationAndIgnoresASecondCall() {
        // Makes frames advance with time, so the overlay's progress moves as idle steps pass.
        JsSide.framesAsTimePasses();
        launch(true);
        activity.showReloadLoading(1000);
        Dialog overlay = ShadowDialog.getLatestDialog();
        ProgressBar progress = overlay.findViewById(R.id.pg_reload_progress);
        idle(900);
        assertTrue(overlay.isShowing());
        assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() > 0 && progress.getProgress() < 100);
        // A second call while the overlay shows is ignored: the dialog stays the same and the
        // first 1000 ms duration still governs. By 1600 ms, progress has reached 100 and the
        // overlay has closed.
        activity.showReloadLoading(60000);
        assertSame(overlay, ShadowDialog.getLatestDialog());
        idle(700);
        assertEquals(100, progress.getProgress());
        assertFalse(overlay.isShowing());
    }

    @Test
    public void errorsAreReportedToTheCrashSdk() throws Exception {
        launch(true);
        int reports = Npth.getReports().size();
        // The report arrives asynchronously, so the loop polls up to 100 times at 20 ms, about two
        // seconds in all.
        js.context().handleException(new IllegalStateException("module failed"));
        for (int i = 0; i < 100 && Npth.getReports().size() == reports; i++) {
            Thread.sleep(20);
        }
        assertTrue(Npth.getReports().get(reports).getString("stack").contains("module failed"));

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler);
        List<Throwable> handedOn = new ArrayList<>();
        Throwable crash = new RuntimeException("crash");
        // The handler reports the crash to Npth and then passes the same Throwable on to the
        // handler it wraps.
        new CustomUncaughtExceptionHandler((t, e) -> handedOn.add(e)).uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
        assertTrue(Npth.getReports().get(reports + 1).getString("stack").contains("crash"));
    }
}
