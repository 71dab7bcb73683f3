/*
 * Checks the Tools native module through JsSide after installing another package with versionName
 * "3.1.4" in the shadow package manager. getAppName and getVersion answer through a callback whose
 * first argument is null and whose second carries the value. getAndroidAppVersion answers through
 * a promise, resolving the installed package's version and rejecting "-1" for an empty name and
 * "-2" for a package that is not installed.
 */
package com.fendalia.modules.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.facebook.react.ReactInstanceManager;
import com.fendalia.R;
import com.fendalia.start.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsModuleTest {

    @Test
    public void answersAppNameAndOtherAppsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "3.1.4";
        shadowOf(app.getPackageManager()).installPackage(other);
        JsSide js = new JsSide(new ReactInstanceManager(app,
                Collections.singletonList(new ToolsPackage()), null), null);
        js.start();

        // callbacks.get(0) holds the single callback's arguments: index 0 is the error slot, null
        // on success, and index 1 the app name.
        Object[] name = js.call("Tools.getAppName").await(5000).callbacks.get(0);
        assertNull(name[0]);
        assertEquals(app.getString(R.string.app_name), name[1]);
        assertEquals("1.0.0", js.call("Tools.getVersion").await(5000).callbacks.get(0)[1]);
        assertEquals("3.1.4", js.call("Tools.getAndroidAppVersion", "com.example.other").await(5000).value);
        assertEquals("-1", js.call("Tools.getAndroidAppVersion", "").await(5000).error.getString("code"));
        assertEquals("-2", js.call("Tools.getAndroidAppVersion", "com.not.installed").await(5000).error.getString("code"));
    }
}
