/*
 * Covers the share SDK setup and two of the app's share configs. The first test initialises
 * sharing, installs the package the weixin channel needs, registers SharePackage on a React
 * instance and calls Share.share from the JS side. It expects an activity start that carries the
 * configured app id. The other two tests use a MockWebServer. A chunked download with no
 * Content-Length must still finish and report progress within 0 to 100. executeGet must throw a
 * socket timeout long before the delayed body arrives.
 */
package com.fendalia.modules.commonservice.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.facebook.react.ReactInstanceManager;
import com.fendalia.modules.commonservice.share.config.ShareDownloadConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareNetworkImpl;
import com.fendalia.modules.share.SharePackage;
import com.fendalia.start.JsSide;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the share SDK start (ShareHelper.init) hands the SDK the app's channel keys; the app's share configs. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void weChatShareCarriesTheAppIdGivenAtTheShareStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must run before the share call, since it is where the channel keys reach the SDK.
        ShareHelper.init(app);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Without an installed package of this name, the channel would have no target to start.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ReactInstanceManager manager = new ReactInstanceManager(app, Collections.singletonList(new SharePackage()), null);
        // onHostResume gives the React instance a current activity for the share flow to start
        // from.
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get(), () -> { });
        JsSide js = new JsSide(manager, null);
        js.start();

        assertTrue(js.call("Share.share", new JSONObject("{type: 'weixin', mode: 'text', text: 'hi'}")).await(5000).resolved);
        // The appid extra is expected to hold the value that init handed to the SDK.
        assertEquals("YOUR_WECHAT_APP_ID", shadowOf(app).getNextStartedActivity().getStringExtra("appid"));
    }

    @Test
    public void downloadWithoutContentLengthReportsProgressWithinRange() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body is sent chunked in 4-byte pieces, so the response has no Content-Length and the
        // total size is unknown when progress is computed.
        server.enqueue(new MockResponse().setChunkedBody("video bytes", 4));
        server.start();
        List<Integer> progress = new ArrayList<>();
        // A single-element array lets the anonymous listener set the flag from its callbacks.
        boolean[] done = new boolean[1];
        new ShareDownloadConfigImpl().onDownloadFile(null, "v.mp4",
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), server.url("/v.mp4").toString(),
                new OnDownloadListener() {
                    @Override public void onStart() { }
                    @Override public void onProgress(int p) { progress.add(p); }
                    @Override public void onSuccessed() { done[0] = true; }
                    @Override public void onFailed(Throwable e) { done[0] = true; }
                    @Override public void onCanceled() { done[0] = true; }
                });
        // Polls for up to 5 s, idling the main looper so callbacks posted to it can run; success,
        // failure and cancel all end the wait.
        for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();

        // done alone would also pass on failure, so at least one progress report is required too.
        assertTrue(done[0] && !progress.isEmpty());
        for (int p : progress) {
            assertTrue("progress " + p, p >= 0 && p <= 100);
        }
    }

    @Test
    public void shareGetGivesUpAfterItsTimeout() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body is delayed 2 s, while the call below uses a 300 ms timeout.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS));
        server.start();
        long start = System.currentTimeMillis();
        try {
            new ShareNetworkImpl().executeGet(300, server.url("/info").toString());
            fail();
        } catch (SocketTimeoutException expected) {
        }
        // Finishing under 1500 ms shows that the 300 ms timeout applied, rather than the call
        // waiting out the 2 s delay.
        assertTrue(System.currentTimeMillis() - start < 1500);
        server.shutdown();
    }
}
