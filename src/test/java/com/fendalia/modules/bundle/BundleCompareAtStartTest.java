/*
 * Tests what BundleManager.init does at start-up with the bundle records stored in shared
 * preferences. `storeRecord` first writes a package folder and a preference map exactly as a
 * downloaded record would look. Then init runs. Some results are checked at once, others by
 * polling, because folder cleanup and gecko package adoption finish after init returns.
 */
package com.fendalia.modules.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fendalia.modules.gecko.GeckoConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: BundleManager.init at SDK start keeps valid records, cleans stale folders, takes newer gecko packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleCompareAtStartTest {
    private Context context;
    private File bundleRoot;

    @Before
    public void setUp() throws Exception {
        // Clearing the BundleManager and GeckoManager singletons makes each init run from scratch,
        // not on a cached instance.
        BundleTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        bundleRoot = new File(context.getFilesDir(), "rn_bundle_assets");
    }

    private void storeRecord(String app, String version, String applyCommonHash) throws Exception {
        String manifest = BundleTestSupport.manifest(app, "1.0.2", applyCommonHash);
        BundleTestSupport.writePackage(new File(bundleRoot, app + "/" + version), app, manifest);
        // The preference holds a JSON object mapping each app name to its BundleInfo JSON, stored
        // as a string under RN_BUNDLE_MAP.
        JSONObject map = new JSONObject().put(app, new BundleInfo(app, version, BundleInfo.Manifest.create(manifest)).toJson());
        // commit() writes synchronously, so the record is on disk before init reads it.
        context.getSharedPreferences("com.bytedance.empower.rn.bundlemanager", Context.MODE_PRIVATE).edit()
                .putString("RN_BUNDLE_MAP", map.toString()).commit();
    }

    @Test
    public void initKeepsValidRecordCleansStaleFoldersAndTakesNewerGeckoPackage() throws Exception {
        // The setup has four parts: a valid record at version 3, a stale home/2 folder without a
        // record, a folder for an app with no record at all, and a gecko package at version 7 with
        // the same common hash.
        storeRecord("home", "3", "common-1");
        new File(bundleRoot, "home/2").mkdirs();
        new File(bundleRoot, "gone/1").mkdirs();
        File gecko = new File(GeckoConstant.getResRootDir(context), "GECKO_ACCESS_KEY_PLACEHOLDER/home/7");
        BundleTestSupport.writePackage(gecko, "home", BundleTestSupport.manifest("home", "1.0.3", "common-1"));

        BundleManager manager = BundleManager.getInstance();
        manager.init(context);
        // Right after init the stored record (3) is still current. The gecko package (7) is taken
        // asynchronously, so it is polled for.
        assertEquals("3", manager.getBundleInfo("home").getGeckoVersion());
        assertTrue(BundleTestSupport.await(() -> "7".equals(manager.getBundleInfo("home").getGeckoVersion())));

        assertFalse(new File(bundleRoot, "gone").exists());
        assertFalse(new File(bundleRoot, "home/2").exists());
        String bundle = new String(Files.readAllBytes(new File(bundleRoot, "home/7/home.android.bundle").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(bundle, bundle.contains("path:\"file://" + new File(bundleRoot, "home/7").getAbsolutePath()
                + "\",httpServerLocation:\"/assets/img\""));
        assertEquals("1.0.3", manager.getBundleInfo("home").getManifest().getBundleVersion());
        // The adopted version is also written back to the preference map, not only held in memory.
        String stored = context.getSharedPreferences("com.bytedance.empower.rn.bundlemanager", Context.MODE_PRIVATE)
                .getString("RN_BUNDLE_MAP", "{}");
        assertEquals("7", BundleInfo.create(new JSONObject(stored).getString("home")).getGeckoVersion());
    }

    @Test
    public void initDropsRecordBuiltOnAnotherCommonBundle() throws Exception {
        // The record was built against "common-0", which differs from the common bundle's
        // "common-1". init therefore forgets it at once, while its folder is deleted later.
        storeRecord("home", "3", "common-0");
        BundleManager manager = BundleManager.getInstance();
        manager.init(context);
        assertEquals(null, manager.getBundleInfo("home"));
        assertTrue(BundleTestSupport.await(() -> !new File(bundleRoot, "home/3").exists()));
    }
}
