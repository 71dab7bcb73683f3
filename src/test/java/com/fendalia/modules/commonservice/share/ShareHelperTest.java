package com.fendalia.modules.commonservice.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.facebook.react.ReactInstanceManager;
import com.fendalia.modules.share.SharePackage;
import com.fendalia.start.JsSide;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the share SDK start (ShareHelper.init) hands the SDK the app's channel keys. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void weChatShareCarriesTheAppIdGivenAtTheShareStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareHelper.init(app);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ReactInstanceManager manager = new ReactInstanceManager(app, Collections.singletonList(new SharePackage()), null);
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get(), () -> { });
        JsSide js = new JsSide(manager, null);
        js.start();

        assertTrue(js.call("Share.share", new JSONObject("{type: 'weixin', mode: 'text', text: 'hi'}")).await(5000).resolved);
        assertEquals("YOUR_WECHAT_APP_ID", shadowOf(app).getNextStartedActivity().getStringExtra("appid"));
    }
}
