/*
 * Tests the HotUpgradeManager JS module. updateWithZipURL downloads a zip from a MockWebServer,
 * unpacks it under the "test_bundle" version folder and resolves with the manifest, or rejects
 * with code "101". getAppManifest lists the common and app manifests, and reload rebuilds the
 * React context.
 */
package com.fendalia.modules.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.start.JsSide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs of the JS module "HotUpgradeManager": install from a zip URL, list manifests, reload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BundleTestSupport.App.class)
public class HotUpgradeModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private JsSide js;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BundleTestSupport.initBundleManager(context);
        js = BundleTestSupport.startJs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateWithZipUrlDownloadsUnzipsAndRecordsTheTestBundle() throws Exception {
        // The zipped manifest uses bundle_version 1.0.9, so the resolved value can be told apart
        // from the asset copy's 1.0.1.
        File zip = BundleTestSupport.zipPackage(tmp.newFile("home.zip"), "home",
                BundleTestSupport.manifest("home", "1.0.9", "common-1"));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(zip.toPath()))));
        server.start();
        try {
            JSONObject options = new JSONObject().put("name", "home").put("url", server.url("/pkg/home.zip").toString());
            // The 10 s limit covers the download, the unzip and the record update before the
            // promise resolves.
            JsSide.Reply reply = js.call("HotUpgradeManager.updateWithZipURL", options).await(10000);

            assertTrue(reply.resolved);
            Map<String, Object> manifest = ((ReadableMap) reply.value).toHashMap();
            assertEquals("1.0.9", manifest.get("bundle_version"));
            // The request path shows the module fetched exactly the URL it was given.
            assertEquals("/pkg/home.zip", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
        // A package from a URL is installed under the fixed version folder "test_bundle", and that
        // name becomes the recorded version.
        File dir = new File(context.getFilesDir(), "rn_bundle_assets/home/test_bundle");
        String bundle = new String(Files.readAllBytes(new File(dir, "home.android.bundle").toPath()), StandardCharsets.UTF_8);
        assertTrue(bundle, bundle.contains("path:\"file://" + dir.getAbsolutePath() + "\""));
        assertEquals("test_bundle", BundleManager.getInstance().getBundleInfo("home").getGeckoVersion());
    }

    @Test
    public void updateWithZipUrlRejectsWhenThePackageCannotBeInstalled() throws Exception {
        // "{" is not valid JSON, so this zip downloads fine but has a manifest that cannot be
        // read.
        File badManifest = BundleTestSupport.zipPackage(tmp.newFile("bad.zip"), "home", "{");
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in queue order: the 404 goes to missing.zip and the bad zip to
        // bad.zip. Both must reject with code "101".
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(badManifest.toPath()))));
        server.start();
        try {
            for (String path : new String[] {"/pkg/missing.zip", "/pkg/bad.zip"}) {
                JSONObject options = new JSONObject().put("name", "home").put("url", server.url(path).toString());
                JsSide.Reply reply = js.call("HotUpgradeManager.updateWithZipURL", options).await(10000);

                assertTrue(path, reply.rejected);
                assertEquals("101", reply.error.getString("code"));
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void getAppManifestListsCommonAndAppManifests() {
        // Before any update, home is listed from its asset manifest (1.0.1), and common's hash is
        // "common-1".
        Map<String, Object> result = ((ReadableMap) js.call("HotUpgradeManager.getAppManifest").await(5000).value).toHashMap();
        assertEquals("common-1", ((Map<?, ?>) result.get("common")).get("hash"));
        assertEquals("1.0.1", ((Map<?, ?>) result.get("home")).get("bundle_version"));
    }

    @Test
    public void reloadRecreatesTheReactContextWithTheInitialBundle() {
        ReactContext before = js.context();
        // The short wait is for the call only. The context is rebuilt afterwards, so the looper is
        // idled before the checks.
        js.call("HotUpgradeManager.reload").await(100);
        JsSide.idle();
        assertNotSame(before, js.context());
        // The first script the new context loads is the common bundle from the assets.
        assertEquals("assets://common.android.bundle", js.context().getCatalystInstance().getLoadedScripts().keySet().iterator().next());
    }
}
