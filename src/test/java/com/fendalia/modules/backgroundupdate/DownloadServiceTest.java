/*
 * Tests the background APK update, from the JS call versionUpdate through the download, the
 * progress and completion events, the notification and the install intent. Before each test,
 * `setUp` clears the FileProvider root cache, starts MainActivity under recorded consent and
 * drains the activity starts that setup caused. After that, the next started activity is the one
 * the update opens. The helper `update` queues the request, runs the RunServices start action and
 * returns the data of the latest completion event. The test then reads the notification from
 * NotificationManager.
 */
package com.fendalia.modules.backgroundupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.MainActivity;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.start.JsSide;
import com.fendalia.start.StartContext;
import com.fendalia.start.actions.RunServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * MockWebServer starts on the first `server.url(...)` call and is shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private StartContext ctx;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first roots it read in a static cache; each test has its own folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        UserPrivacyProfile.setUserAgree(app);
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        JsSide js = new JsSide(manager, null);
        ctx = new StartContext(app, Robolectric.buildActivity(MainActivity.class).setup().get(), manager, js, System.out);
        // Idling 100 lets the start-up work posted by MainActivity finish before the test begins.
        ctx.idle(100);
        // Pops every activity start recorded during setup. Without this, the install assertions
        // would read a stale intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ReadableMap update(String url, String version) throws Exception {
        // await(0) does not wait for a reply. RunServices then runs the service work, and the
        // completion event is read right after it.
        ctx.js.call("BackgroundUpdateModule.versionUpdate", url, version).await(0);
        new RunServices().run(ctx, new JSONObject());
        List<JsSide.Emitted> done = ctx.js.events("onBackgroundUpdateComplete");
        // The last completion event is taken, so the second update in a test reads its own result
        // rather than the first one.
        return (ReadableMap) done.get(done.size() - 1).data;
    }

    private Notification notification() {
        return shadowOf((NotificationManager) ctx.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(65536);
    }

    @Test
    public void downloadsAndInstallsThenInstallsAgainAtOnce() throws Exception {
        // The body is 100000 zero bytes, which the test later finds as the saved file's length.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100000])));
        String url = server.url("/app.apk").toString();
        ReadableMap done = update(url, "3.3.0");
        assertEquals(true, done.getBoolean("success"));
        assertEquals("下载成功", done.getString("message"));
        List<JsSide.Emitted> progress = ctx.js.events("onBackgroundUpdatePublishProgress");
        // The final progress event carries "100" as a string.
        assertEquals("100", ((ReadableMap) progress.get(progress.size() - 1).data).getString("progress"));
        // The APK is stored in the external cache as ApkDir/app-<version>.apk; for version 3.3.0
        // that is app-3.3.0.apk.
        assertEquals(100000, new File(ctx.app.getExternalCacheDir(), "ApkDir/app-3.3.0.apk").length());
        assertEquals("下载完成,点击去安装", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent install = shadowOf(ctx.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the APK MIME type and a content URI from the app's
        // FileProvider authority, not a file path.
        assertEquals("com.fendalia.fendalia.provider", install.getData().getAuthority());

        // Asking again for the same URL and version still succeeds and reopens the same URI. The
        // server request count stays at 1, so the stored file is reused rather than downloaded
        // again.
        assertEquals(true, update(url, "3.3.0").getBoolean("success"));
        assertEquals(1, server.getRequestCount());
        assertEquals(install.getData(), shadowOf(ctx.app).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadReportsAndOffersTheBrowser() throws Exception {
        // With a 404 and an empty version, the completion reports failure, and the notification's
        // content intent carries the download URL.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/missing.apk").toString();
        ReadableMap done = update(url, "");
        assertFalse(done.getBoolean("success"));
        assertEquals("下载错误,点击去浏览器下载", done.getString("message"));
        assertEquals("下载错误,点击去浏览器下载", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(url, shadowOf(notification().contentIntent).getSavedIntent().getDataString());
        // Nothing is left in ApkDir under the URL's file name after a failed download.
        assertFalse(new File(ctx.app.getExternalCacheDir(), "ApkDir/missing.apk").exists());
    }
}
