/*
 * Tests the gecko update path, which runs from GeckoManager.checkUpdate to an
 * ON_NATIVE_HOT_UPGRADE_FINISHED event in JS. The system property geckox.server points
 * GeckoManager at a local folder laid out as <app>/<version>.zip. Each test places a package there
 * or breaks the setup, then waits for the single event and checks its code. On success it also
 * checks the BundleManager record, the copied bundle and the Apm trace records.
 */
package com.fendalia.modules.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.apm.Apm;
import com.fendalia.modules.gecko.GeckoManager;
import com.fendalia.start.JsSide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: a newer package on the resource-package server is downloaded, checked, copied and reported to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BundleTestSupport.App.class)
public class HotUpgradeGeckoUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private JsSide js;
    private File packages;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // BundleManager and JS come up first so that they can receive the record and the event
        // that the update produces.
        BundleTestSupport.initBundleManager(context);
        js = BundleTestSupport.startJs(RuntimeEnvironment.getApplication());
        packages = tmp.newFolder("packages");
        // The property is set before GeckoManager.init and cleared after each test, so later tests
        // do not see this folder.
        System.setProperty("geckox.server", packages.getAbsolutePath());
        GeckoManager.getInstance().init(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("geckox.server");
    }

    @Test
    public void newerPackageIsDownloadedCheckedCopiedAndReported() throws Exception {
        BundleTestSupport.zipPackage(new File(packages, "home/5.zip"), "home",
                BundleTestSupport.manifest("home", "1.0.2", "common-1"));
        // Only the Apm records added after this count are searched for the update traces.
        int apmBefore = Apm.getRecords().size();
        GeckoManager.getInstance().checkUpdate();

        Map<String, Object> event = BundleTestSupport.awaitHotUpgradeEvent(js);
        // Numbers cross the bridge as Double, so success is code 0.0.
        assertEquals(0.0, event.get("code"));
        assertEquals("success", event.get("message"));
        Map<?, ?> data = (Map<?, ?>) event.get("data");
        assertEquals("home", data.get("name"));
        assertEquals("1.0.2", data.get("bundle_version"));
        assertEquals("5", BundleManager.getInstance().getBundleInfo("home").getGeckoVersion());
        File copy = new File(context.getFilesDir(), "rn_bundle_assets/home/5");
        String bundle = new String(Files.readAllBytes(new File(copy, "home.android.bundle").toPath()), StandardCharsets.UTF_8);
        // The bundle is copied to rn_bundle_assets/home/5, and its asset path now points at that
        // copy.
        assertTrue(bundle, bundle.contains("path:\"file://" + copy.getAbsolutePath() + "\",httpServerLocation"));
        String traces = Apm.getRecords().subList(apmBefore, Apm.getRecords().size()).toString();
        assertTrue(traces, traces.contains("event gecko_package_update status=0"));
        assertTrue(traces, traces.contains("event bundle_update_trace status=0"));
    }

    @Test
    public void packageForAnotherCommonBundleGivesCode3AndIsNotRecorded() throws Exception {
        // A package built against "common-0" ends with code 3 and no BundleManager record.
        BundleTestSupport.zipPackage(new File(packages, "home/5.zip"), "home",
                BundleTestSupport.manifest("home", "1.0.2", "common-0"));
        GeckoManager.getInstance().checkUpdate();

        Map<String, Object> event = BundleTestSupport.awaitHotUpgradeEvent(js);
        assertEquals(3.0, event.get("code"));
        assertNull(BundleManager.getInstance().getBundleInfo("home"));
    }

    @Test
    public void brokenPackageGives305() throws Exception {
        // A .zip file that is not a zip ends with code 305, which still names the app in data.
        new File(packages, "home").mkdirs();
        Files.write(new File(packages, "home/6.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        GeckoManager.getInstance().checkUpdate();

        Map<String, Object> event = BundleTestSupport.awaitHotUpgradeEvent(js);
        assertEquals(305.0, event.get("code"));
        assertEquals("home", ((Map<?, ?>) event.get("data")).get("name"));
        assertNull(BundleManager.getInstance().getBundleInfo("home"));
    }

    @Test
    public void failedServerCheckGives301() throws Exception {
        // The property is repointed to a folder that does not exist after init, and checkUpdate
        // then ends with code 301.
        System.setProperty("geckox.server", new File(tmp.getRoot(), "missing").getAbsolutePath());
        GeckoManager.getInstance().checkUpdate();

        Map<String, Object> event = BundleTestSupport.awaitHotUpgradeEvent(js);
        assertEquals(301.0, event.get("code"));
    }
}
