/*
 * Tests CommonServiceManager.init, which starts a set of SDKs once after consent. Log lines show
 * the start order. The global network, TTNet, Cronet and bridge settings are then checked, and a
 * registered config-update listener must hear about device registration. A static sInit flag
 * guards init, so the test clears it by reflection before and after.
 */
package com.fendalia.modules.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.ttnet.TTNetInit;
import com.fendalia.modules.commonservice.network.CronetDependAdapter;
import com.fendalia.modules.commonservice.network.SSNetworkClient;
import com.fendalia.modules.commonservice.network.TTNetDepend;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job: after consent, CommonServiceManager.init starts the SDKs once, in order, and device registration reaches the listeners. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceManagerTest {

    /** Static state survives other tests in this JVM (e.g. the start command's test). */
    @Before
    @After
    public void resetInit() throws Exception {
        // sInit is what makes init run only once. Clearing it before the test lets init run here,
        // and clearing it after keeps it from affecting other tests.
        Field init = CommonServiceManager.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.setBoolean(null, false);
    }

    @Test
    public void initStartsSdksInOrderOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> updates = new ArrayList<>();
        AppLog.ConfigUpdateListener listener = new AppLog.ConfigUpdateListener() {
            @Override
            public void onConfigUpdate() {
                // Records the server device id at each config update, so the test can count the
                // updates and check the id.
                updates.add(TeaAgent.getServerDeviceId());
            }

            @Override
            public void onRemoteConfigUpdate(boolean on) {
            }
        };
        CommonServiceManager.setConfigUpdateListener(listener);
        // Clearing the log means only lines from the two init calls below are counted.
        ShadowLog.clear();

        CommonServiceManager.init(app);
        // The second call must do nothing, so each SDK logs its start only once.
        CommonServiceManager.init(app);

        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only start lines from the five tags count: messages beginning with "init", or
            // "tryInitTTNet" for TTNetInit. The list must equal the five tags in start order, one
            // entry each.
            if (Arrays.asList("ALog", "TTNetInit", "AppLog", "Apm", "Npth").contains(item.tag)
                    && (item.msg.startsWith("init") || item.msg.startsWith("tryInitTTNet"))) {
                tags.add(item.tag);
            }
        }
        assertEquals(Arrays.asList("ALog", "TTNetInit", "AppLog", "Apm", "Npth"), tags);
        assertTrue(NetworkClient.getDefault() instanceof SSNetworkClient);
        // the stand-ins keep the configuration objects the project builds
        assertTrue(TTNetInit.getTTNetDepend() instanceof TTNetDepend);
        assertTrue(CronetDependManager.inst().getAdapter() instanceof CronetDependAdapter);
        assertTrue(CronetAppProviderManager.inst().getAdapter() instanceof CronetDependAdapter);
        assertTrue(BridgeManager.INSTANCE.getBridgeConfig().getIgnoreNameSpace());

        // Registration reaches listeners through the main looper, so it is idled before counting
        // the updates.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        // Exactly one update arrives, and it carries a 16-digit device id.
        assertTrue(updates.get(0).matches("\\d{16}"));
        // The listener is removed because it is held statically and would otherwise leak into
        // later tests.
        CommonServiceManager.removeConfigUpdateListener(listener);
    }
}
