/*
 * Tests the AppUtils JS module on a bridge that holds only AppUtilsPackage. It covers two areas:
 * device ids that come from the registration SDK, and key-value storage that outlives a restart of
 * the bridge.
 */
package com.fendalia.modules.apputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.fendalia.AppContext;
import com.fendalia.modules.commonservice.applog.AppLogHelper;
import com.fendalia.start.JsSide;
import com.ss.android.common.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsModuleTest {

    /**
     * Each call builds and starts a new ReactInstanceManager that registers only AppUtilsPackage.
     * Calling it twice therefore stands for an app restart.
     */
    private static JsSide start() {
        JsSide js = new JsSide(new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new AppUtilsPackage()), null), null);
        js.start();
        return js;
    }

    @Test
    public void idsComeFromTheRegistrationOnceTheSdkStarted() throws Exception {
        // Clearing the static sAppContext by reflection puts AppContext back to uninitialised, so
        // the first getDeviceId rejects with "AppUtils not initialized".
        Field ssContext = AppContext.class.getDeclaredField("sAppContext");
        ssContext.setAccessible(true);
        ssContext.set(AppContext.getInstance(), null);
        JsSide js = start();
        assertEquals("AppUtils not initialized",
                js.call("AppUtils.getDeviceId").await(5000).error.getString("message"));

        // These steps run in a fixed order: set the context, start the logging helper, idle so
        // queued work runs, then AppContext.init. Once that is done, a non-empty server device id
        // exists.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        AppLogHelper.init(app);
        JsSide.idle();
        AppContext.getInstance().init();
        assertFalse(AppLog.getServerDeviceId().isEmpty());
        // The module returns the SDK's own device and install ids. Under Robolectric, isHarmony
        // resolves false.
        assertEquals(AppLog.getServerDeviceId(), js.call("AppUtils.getDeviceId").await(5000).value);
        assertEquals(AppLog.getInstallId(), js.call("AppUtils.getInstallId").await(5000).value);
        assertEquals(false, js.call("AppUtils.isHarmony").await(5000).value);
    }

    @Test
    public void storageIsKeptAcrossRestarts() {
        // The value is written through one bridge and read through a freshly started one, so it
        // has to be persisted, not held in the module instance.
        start().call("AppUtils.setStorage", "token", "abc").await(5000);
        JsSide js = start();
        assertEquals("abc", js.call("AppUtils.getStorage", "token").await(5000).value);
        js.call("AppUtils.removeStorage", "token").await(5000);
        // After removeStorage, getStorage resolves null rather than rejecting.
        assertNull(js.call("AppUtils.getStorage", "token").await(5000).value);
        // An empty key is rejected with code "-1".
        assertEquals("-1", js.call("AppUtils.setStorage", "", "x").await(5000).error.getString("code"));
    }
}
