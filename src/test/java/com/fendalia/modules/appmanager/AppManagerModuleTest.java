/*
 * Tests, through a started React bridge, how the AppManager JS module chooses between the bundled
 * asset copy of an app bundle and a downloaded copy, reports bundle state, and shows an overlay on
 * reload. Each test starts from fresh BundleManager singletons and a new JsSide. It drives module
 * methods by name with `run` or `js.call` and then checks three things: the callback arguments,
 * the scripts the Catalyst instance has loaded, and the active app name. The helper
 * `recordDownloadedHome` writes a newer "home" package to disk and registers it, so later calls
 * have a downloaded copy to offer or load.
 */
package com.fendalia.modules.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.fendalia.MainActivity;
import com.fendalia.MainApplication;
import com.fendalia.R;
import com.fendalia.modules.bundle.BundleInfo;
import com.fendalia.modules.bundle.BundleManager;
import com.fendalia.modules.bundle.BundleTestSupport;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.start.JsSide;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the JS module "AppManager": run app and component bundles, assemble info, reload behind the overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BundleTestSupport.App.class)
public class AppManagerModuleTest {
    private Context context;
    private JsSide js;

    @Before
    public void setUp() throws Exception {
        // BundleManager is set up, and its folder cleanup has finished, before JS starts, so the
        // module never sees records from an earlier test.
        context = RuntimeEnvironment.getApplication();
        BundleTestSupport.initBundleManager(context);
        js = BundleTestSupport.startJs(RuntimeEnvironment.getApplication());
    }

    /**
     * Calls `AppManager.<method>` and waits up to 5000 ms. It asserts that exactly one callback
     * fired and returns that callback's arguments. Across these tests, args[0] holds the status
     * message, args[1] the loaded bundle's manifest and args[2] the downloaded manifest or null.
     */
    private Object[] run(String method, Object... args) {
        JsSide.Reply reply = js.call("AppManager." + method, args).await(5000);
        assertEquals(1, reply.callbacks.size());
        return reply.callbacks.get(0);
    }

    /**
     * Bridge maps become plain HashMaps here, so numbers come back as Double, which is why later
     * asserts compare against 1.0 and 0.0.
     */
    private static Object get(Object map, String key) {
        return ((ReadableMap) map).toHashMap().get(key);
    }

    /** A downloaded copy of home, version 5, recorded in BundleManager. */
    private String recordDownloadedHome() throws Exception {
        // Version folder "5" holds manifest bundle_version 1.0.2, one step above the asset copy's
        // 1.0.1. Its apply_common_hash "common-1" matches the common bundle's hash reported by
        // getAppManifest.
        File dir = new File(context.getFilesDir(), "rn_bundle_assets/home/5");
        String manifest = BundleTestSupport.manifest("home", "1.0.2", "common-1");
        BundleTestSupport.writePackage(dir, "home", manifest);
        BundleManager.getInstance().updateBundleInfo(new BundleInfo("home", "5", BundleInfo.Manifest.create(manifest)), true);
        return new File(dir, "home.android.bundle").getAbsolutePath();
    }

    private Map<String, String> loadedScripts() {
        return js.context().getCatalystInstance().getLoadedScripts();
    }

    @Test
    public void runAppLoadsTheAssetBundleThenTheDownloadedCopy() throws Exception {
        // With no downloaded record yet, runApp loads the asset copy (1.0.1) and passes null as
        // the downloaded manifest in args[2].
        Object[] args = run("runApp", "home");
        assertEquals("加载成功", get(args[0], "message"));
        assertEquals("1.0.1", get(args[1], "bundle_version"));
        assertNull(args[2]);
        assertTrue(loadedScripts().containsKey("assets://home.android.bundle"));
        // getNativeCurrentActiveApp answers through a promise, so its result is read from
        // Reply.value rather than from a callback.
        assertEquals("home", js.call("AppManager.getNativeCurrentActiveApp").await(5000).value);

        String path = recordDownloadedHome();
        // With home already loaded, runComponent still reports 1.0.1 as loaded and only offers the
        // recorded 1.0.2 in args[2]. The downloaded file is loaded only by the later call that
        // passes forceLoad.
        args = run("runComponent", "home");
        assertEquals("1.0.1", get(args[1], "bundle_version"));
        assertEquals("1.0.2", get(args[2], "bundle_version"));

        args = run("runAppWithOption", "home", new JSONObject().put("forceLoad", true));
        assertEquals("1.0.2", get(args[1], "bundle_version"));
        assertTrue(loadedScripts().containsKey(path));
    }

    @Test
    public void fromAppBuildLoadsTheAssetBundleAndOffersTheDownloadedOne() throws Exception {
        recordDownloadedHome();
        // fromAppBuild keeps to the asset copy even though a downloaded copy is recorded, and
        // still offers that copy in args[2].
        Object[] args = run("runComponentWithOption", "home", new JSONObject().put("fromAppBuild", true));
        assertEquals("1.0.1", get(args[1], "bundle_version"));
        assertEquals("1.0.2", get(args[2], "bundle_version"));
        // Every loaded script, not just home's, must come from the assets, so no downloaded file
        // was loaded.
        for (String url : loadedScripts().keySet()) {
            assertTrue(url, url.startsWith("assets://"));
        }
        assertTrue(loadedScripts().containsKey("assets://home.android.bundle"));
        // Unlike runApp in the test above, this call leaves the active app at "fendalia".
        assertEquals("fendalia", js.call("AppManager.getNativeCurrentActiveApp").await(5000).value);
    }

    @Test
    public void emptyNameOnlyCallsBackItsStatus() {
        // An empty app name ends the call early: the callback gets a single argument, and it holds
        // only the status message.
        Object[] args = run("runApp", "");
        assertEquals(1, args.length);
        assertEquals("appName不能为空", get(args[0], "message"));
    }

    @Test
    public void assembleInfoMarksTheActiveApp() {
        // The assemble info is keyed by bundle name. status 1.0 marks the active entry, so it
        // moves from common to home after runApp, while home's hasLoaded goes from 0.0 to 1.0.
        Map<String, Object> info = ((ReadableMap) js.call("AppManager.getAssembleInfo").await(5000).value).toHashMap();
        assertEquals(1.0, ((Map<?, ?>) info.get("common")).get("status"));
        Map<?, ?> home = (Map<?, ?>) info.get("home");
        assertEquals(0.0, home.get("status"));
        assertEquals(0.0, home.get("hasLoaded"));
        assertEquals("App", home.get("from"));

        run("runApp", "home");
        info = ((ReadableMap) js.call("AppManager.getAssembleInfo").await(5000).value).toHashMap();
        assertEquals(0.0, ((Map<?, ?>) info.get("common")).get("status"));
        home = (Map<?, ?>) info.get("home");
        assertEquals(1.0, home.get("status"));
        assertEquals(1.0, home.get("hasLoaded"));
    }

    @Test
    @Config(application = MainApplication.class)
    public void reloadShowsTheLoadingOverlayOverTheApp() {
        // This test runs under the real MainApplication rather than the test App. Consent is
        // recorded before the activity is set up.
        JsSide.framesAsTimePasses();
        UserPrivacyProfile.setUserAgree(context);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only 100 ms is allowed because the check is on the dialog left showing, not on the
        // reply.
        js.call("AppManager.reload").await(100);
        Dialog overlay = ShadowDialog.getLatestDialog();
        // The newest dialog must be the reload overlay, recognised by its pg_reload_progress view,
        // and it must still be showing.
        assertNotNull(overlay.findViewById(R.id.pg_reload_progress));
        assertTrue(overlay.isShowing());
    }
}
