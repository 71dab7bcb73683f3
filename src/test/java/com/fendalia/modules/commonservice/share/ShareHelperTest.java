package com.fendalia.modules.commonservice.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.ug.sdk.share.ShareSdk;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.VideoShareCallback;
import com.bytedance.ug.sdk.share.impl.helper.VideoShareHelper;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import com.fendalia.modules.share.WeWorkShare;
import com.fendalia.modules.utils.ActivityLifecycleStack;
import com.facebook.react.bridge.PromiseImpl;

import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job: the share SDK start (ShareHelper.init) hands the SDK the app's configs and starts WeWork. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {
    @Test
    public void initGivesTheSdkTheAppConfigsAndStartsWeWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what MainApplication.onCreate does
        ShareSdk.register(app);
        ActivityLifecycleStack.register(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        ShareHelper.init(controller.get());
        controller.start().resume();

        // lifecycle config: the top activity; key config: the channel keys
        assertSame(controller.get(), ShareSdkManager.getInstance().getConfig().lifecycleConfig.getTopActivity());
        assertEquals("YOUR_WECHAT_APP_ID", ShareSdkManager.getInstance().getConfig().keyConfig.getKeys().getString("wechat"));

        // download config: the SDK's file downloads go through the downloader for real
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("video-bytes"));
        server.start();
        final String[] path = new String[1];
        new VideoShareHelper().shareVideo(new ShareContent.Builder().setVideoUrl(server.url("/v.mp4").toString()).build(),
                new VideoShareCallback() {
                    @Override
                    public void onShareSuccess(String videoPath) {
                        path[0] = videoPath;
                    }

                    @Override
                    public void onShareFailed() {
                        path[0] = "failed";
                    }
                });
        for (int i = 0; i < 200 && path[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        server.shutdown();
        assertEquals("video-bytes", new String(Files.readAllBytes(new File(path[0]).toPath())));

        // WeWork was started: a text share is handed on and resolves
        Bundle text = new Bundle();
        text.putString("mode", "text");
        final Object[] resolved = new Object[1];
        WeWorkShare.getInstance().share(controller.get(), text, new PromiseImpl(a -> resolved[0] = "resolved", null));
        assertEquals("resolved", resolved[0]);
    }
}
