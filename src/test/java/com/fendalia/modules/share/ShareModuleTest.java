/*
 * Drives the share native module through a real React instance under Robolectric and checks, for
 * each share type, the activity handed to another app, the clipboard and toasts, and the promise's
 * resolve or reject code. setUp repeats the app's start sequence, then builds a React context on
 * an already resumed activity so the module has a current activity to start intents from. Remote
 * images come from a MockWebServer. Downloads run off the main thread, so the share and started
 * helpers alternate main-looper idling with short real sleeps until something arrives. Installing
 * a package through the shadow package manager switches a target from its "not installed" path to
 * its hand-off path.
 */
package com.fendalia.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ug.sdk.share.ShareSdk;
import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.exposure.ExposedPanelContent;
import com.cg.heaven.mersea_app.douyinapi.DouYinEntryActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.modules.commonservice.share.config.ShareKeyConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareLifecycleConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareUIConfigImpl;
import com.fendalia.modules.utils.ActivityLifecycleStack;
import com.tencent.wework.api.WWAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the JS module "Share": panel, system sheet, Feishu, WeChat/Moments/Douyin, WeWork, image modes, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareModuleTest {
    /**
     * Decoded with Base64.DEFAULT by png() and served as the image body for every remote-image
     * case.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static final String URL = "https://example.test/p";
    /**
     * A fresh server per test instance; with its default queue, each enqueued response answers the
     * next request in order, whatever the path.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Activity activity;
    private ShareModule module;

    @Before
    public void setUp() throws Exception {
        // Must start before image() calls server.url, which needs the bound port.
        server.start();
        app = RuntimeEnvironment.getApplication();
        // what the app's start does (MainApplication, ShareHelper.init)
        ShareSdk.register(app);
        ActivityLifecycleStack.register(app);
        ShareSdk.init(app, new ShareConfig.Builder().setKeyConfig(new ShareKeyConfigImpl())
                .setUIConfig(new ShareUIConfigImpl()).setLifecycleConfig(new ShareLifecycleConfigImpl()).build());
        WeWorkShare.getInstance().init(app);
        // setup() takes the activity through create, start and resume, so the host resume below is
        // given a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager manager = new ReactInstanceManager(app, Collections.singletonList(new SharePackage()), null);
        // Resuming the host before the context exists makes this activity the context's current
        // activity; the last test builds a context without one to reach the "-1" reject.
        manager.onHostResume(activity, () -> { });
        manager.createReactContextInBackground();
        // The background context creation finishes on the main looper, so idling here lets
        // getCurrentReactContext return the built context.
        idle();
        module = manager.getCurrentReactContext().getNativeModule(ShareModule.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Glide.tearDown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a string-only map from alternating key and value arguments, e.g. map("type",
     * "system") gives {type: "system"}; an odd count throws on the last key.
     */
    private static ReadableMap map(String... kv) {
        JavaOnlyMap m = new JavaOnlyMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.putString(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Queues the response and returns a URL to fetch it; the name only labels the URL, since the
     * queue answers in order.
     */
    private String image(MockResponse response) {
        server.enqueue(response);
        // getRequestCount counts requests already received, so on a fresh server this gives
        // "/img0.png", and two calls before any download get the same name.
        return server.url("/img" + server.getRequestCount() + ".png").toString();
    }

    private static MockResponse png() {
        // No status is set, so the response carries MockResponse's default 200.
        return new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT)));
    }

    /**
     * A package registered with the shadow package manager is found by later package lookups,
     * which the module's installed checks go through.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** share(details) until the promise settles: "resolved:<value>" or the reject code. */
    private String share(ReadableMap details) throws InterruptedException {
        // One-element array so the promise lambdas can write the outcome that the loop below
        // reads.
        final String[] out = new String[1];
        // Reject's first argument is the error map, so a reject yields the bare code such as "-3",
        // while a resolve with no value yields "resolved:null".
        module.share(details, new PromiseImpl(a -> out[0] = "resolved:" + a[0],
                a -> out[0] = ((ReadableMap) a[0]).getString("code")));
        // At most 400 rounds of 25 ms, about 10 seconds of real time; returns null if the promise
        // never settles.
        for (int i = 0; i < 400 && out[0] == null; i++) {
            idle();
            Thread.sleep(25);
        }
        return out[0];
    }

    /** The next activity started (the other app or the chooser), waiting for downloads. */
    private Intent started() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order, and a later assertNull proves none are left.
        for (int i = 0; i < 400; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void panelTapsReportClickedTypeCopyLinkAndSystemSheet() throws Exception {
        List<Object> types = new ArrayList<>();
        ReadableMap details = map("title", "T", "url", URL, "copyToastText", "copied");
        for (int i = 0; i < 6; i++) {
            // The callback's second argument is the event map; each tap appends its clicked_type.
            module.open(details, a -> types.add(((ReadableMap) a[1]).getInt("clicked_type")));
            idle();
            // Taps item i of the newest dialog, i going 0 to 5, so the expected list maps panel
            // positions to reported types.
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle();
        }
        // WeChat, Moments, copy link, Feishu, Douyin, then the app's own "system" item
        assertEquals(Arrays.asList(0, 1, 2, 4, 5, 3), types);
        // The copy-link item put the url on the clipboard and showed the copyToastText value as a
        // toast.
        assertEquals(URL, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("copied"));
        // opened with no type, the system item still shares to the system sheet
        Intent chooser = started();
        // The first queued start is the chooser, so none of the taps before the system item
        // started an activity.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void systemShareDownloadsRemoteImageIntoChooser() throws Exception {
        // The promise settles first; started() then keeps polling until the image download
        // finishes and the chooser is started.
        assertEquals("resolved:null", share(map("type", "system", "mode", "image_text", "title", "T",
                "url", URL, "image", image(png()))));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The downloaded image goes out as a content URI whose path begins with /share_image/, not
        // as a file path.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().startsWith("/share_image/"));
    }

    @Test
    public void feishuSendsOnlyWhenLarkIsInstalled() throws Exception {
        // With the target package absent the call still resolves, but only shows the expected
        // toast and starts nothing.
        assertEquals("resolved:null", share(map("type", "feishu", "mode", "text", "title", "hello")));
        assertTrue(ShadowToast.showedToast("未安装飞书"));
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.ss.android.lark");
        // Title and url from the details reach the started intent as extras of the same names.
        share(map("type", "feishu", "mode", "WebPage", "title", "hello", "url", URL));
        Intent lark = started();
        assertEquals("com.ss.android.lark", lark.getPackage());
        assertEquals("hello", lark.getStringExtra("title"));
        assertEquals(URL, lark.getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own image decoding, as the start command runs it
    public void feishuImageIsDecodedAndSentToLark() throws Exception {
        install("com.ss.android.lark");
        // The image is fetched, decoded with native graphics and sent with lark_message_type
        // "LarkImageMessage".
        assertEquals("resolved:null", share(map("type", "feishu", "mode", "image", "image", image(png()))));
        assertEquals("LarkImageMessage", started().getStringExtra("lark_message_type"));
    }

    @Test
    public void wechatMomentsDouyinHandOffAndDouyinAnswerIsMapped() throws Exception {
        // Both target packages are installed so the three type keys below hand off instead of
        // taking the not-installed path.
        install("com.tencent.mm");
        install(DouYinOpenApi.PACKAGE_NAME);
        assertEquals("resolved:null", share(map("type", "weixin", "mode", "WebPage", "title", "T", "url", URL)));
        Intent wx = started();
        assertEquals("com.tencent.mm", wx.getPackage());
        // Type "weixin" hands off with scene 0, while "timeline" below uses scene 1 on the same
        // package.
        assertEquals(0, wx.getIntExtra("scene", -1));
        assertEquals(URL, wx.getStringExtra("url"));
        share(map("type", "timeline", "mode", "text", "text", "hi"));
        assertEquals(1, started().getIntExtra("scene", -1));
        share(map("type", "douyin", "mode", "WebPage", "title", "T", "url", URL));
        assertEquals(DouYinOpenApi.PACKAGE_NAME, started().getPackage());

        // Douyin answers through DouYinEntryActivity: type 4, -2 is a cancel (10001)
        List<ShareResult> results = new ArrayList<>();
        // A share started directly through the SDK with a result callback gives the entry activity
        // a pending share to report its answer to.
        ShareContent content = new ShareContent.Builder().setShareChannelType(ShareChannelType.DOUYIN_IM)
                .setTitle("T").setTargetUrl(URL).setEventCallBack(results::add).build();
        ShareSdk.share(new ExposedPanelContent.PanelContentBuilder(activity).withShareContent(content).build());
        // Creating the entry activity with these extras delivers the answer; create() alone is
        // enough, as the single recorded result shows.
        Robolectric.buildActivity(DouYinEntryActivity.class,
                new Intent().putExtra("type", 4).putExtra("error_code", -2).putExtra("error_msg", "cancel")).create();
        assertEquals(1, results.size());
        // Error code -2 with type 4 is reported as 10001, while the raw -2 and the message stay in
        // the detail fields.
        assertEquals(10001, results.get(0).errorCode);
        assertEquals(-2, results.get(0).detailErrorCode);
        assertEquals("cancel", results.get(0).errorMsg);
    }

    @Test
    public void weworkSendsResolvesAndRejectsUnknownMode() throws Exception {
        install(WWAPIFactory.PACKAGE_NAME);
        // Mode "text" passes the details' text as the "text" extra.
        assertEquals("resolved:null", share(map("type", "wework", "mode", "text", "title", "T", "text", "hi")));
        Intent ww = started();
        assertEquals(WWAPIFactory.PACKAGE_NAME, ww.getPackage());
        assertEquals("hi", ww.getStringExtra("text"));

        // For WebPage the image is downloaded first and its local file path is sent as thumb_url,
        // which the next lines check exists.
        assertEquals("resolved:null", share(map("type", "wework", "mode", "WebPage", "url", URL, "image", image(png()))));
        ww = started();
        assertEquals(URL, ww.getStringExtra("webpage_url"));
        assertTrue(new File(ww.getStringExtra("thumb_url")).exists());

        // "video" is not a mode this type takes, so the promise rejects with "-4".
        assertEquals("-4", share(map("type", "wework", "mode", "video")));
    }

    @Test
    public void imageModesShareTheDownloadedFileOrRejectMinus3() throws Exception {
        install("com.tencent.mm");
        // Image mode passes the path of the downloaded file, which lies under share_image and
        // exists on disk.
        assertEquals("resolved:null", share(map("type", "weixin", "mode", "image", "image", image(png()))));
        String path = started().getStringExtra("image");
        assertTrue(path.contains("share_image") && new File(path).exists());

        // A 404 download rejects with "-3" and starts no activity.
        assertEquals("-3", share(map("type", "weixin", "mode", "image", "image", image(new MockResponse().setResponseCode(404)))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void errorsRejectMinus1WithoutActivityAndMinus2WithoutDetails() throws Exception {
        // Null details reject with "-2" even though a current activity exists.
        assertEquals("-2", share(null));
        // A bare context was never resumed with a host, so it has no current activity and the call
        // rejects "-1".
        module = new ShareModule(new ReactApplicationContext(app));
        assertEquals("-1", share(map("type", "system")));
    }
}
