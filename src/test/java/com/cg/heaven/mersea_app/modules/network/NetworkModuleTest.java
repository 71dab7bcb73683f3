/*
 * Runs NetworkModule through the JsSide harness on Robolectric. checkNetPermission resolves to 2
 * when INTERNET is granted and to 1 when it is denied. ping resolves true for localhost and false
 * for an unresolvable host, and an empty host is rejected with code "-1".
 */
package com.cg.heaven.mersea_app.modules.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.fendalia.start.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkModuleTest {

    @Test
    public void checksPermissionAndPingsHosts() {
        Application app = RuntimeEnvironment.getApplication();
        JsSide js = new JsSide(new ReactInstanceManager(app,
                Collections.singletonList(new NetworkPackage()), null), null);
        js.start();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Results come back as JavaScript numbers, read here as doubles and compared with zero
        // tolerance.
        assertEquals(2.0, ((Number) js.call("NetworkModule.checkNetPermission").await(5000).value).doubleValue(), 0);
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertEquals(1.0, ((Number) js.call("NetworkModule.checkNetPermission").await(5000).value).doubleValue(), 0);

        assertEquals(true, js.call("NetworkModule.ping", "localhost", 2000).await(10000).value);
        // The .invalid top-level domain is reserved and never resolves, so this case holds on any
        // network. The waits are longer than the 2000 ms ping timeout.
        assertEquals(false, js.call("NetworkModule.ping", "no-such-host.invalid", 2000).await(10000).value);
        assertEquals("-1", js.call("NetworkModule.ping", "", 2000).await(5000).error.getString("code"));
    }
}
