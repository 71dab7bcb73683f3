/*
 * Checks that DeviceInfoPackage.apply edits the list in place: two entries remain, and the second
 * is a DeviceInfoPackage. Once React starts from that list, the "RNDeviceInfo" module name
 * resolves to an RNDeviceModule, and the radial gradient module still registers under its own
 * name.
 */
package com.cg.heaven.mersea_app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cg.heaven.mersea_app.modules.view.RNRadialGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.fendalia.start.JsSide;
import com.learnium.RNDeviceInfo.RNDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoPackageTest {

    @Test
    public void swapsInTheProjectsDeviceInfoBesideTheGradientModule() {
        List<ReactPackage> packages = new ArrayList<>(Arrays.asList(
                new RNDeviceInfo(), new RNRadialGradientPackage()));
        DeviceInfoPackage.apply(packages);
        // The size stays 2, so the device info package is swapped in rather than added beside the
        // RNDeviceInfo one.
        assertEquals(2, packages.size());
        assertTrue(packages.get(1) instanceof DeviceInfoPackage);

        JsSide js = new JsSide(new ReactInstanceManager(RuntimeEnvironment.getApplication(), packages, null), null);
        js.start();
        assertTrue(js.module("RNDeviceInfo") instanceof RNDeviceModule);
        assertEquals("RNRadialGradient", js.module("RNRadialGradient").getName());
    }
}
