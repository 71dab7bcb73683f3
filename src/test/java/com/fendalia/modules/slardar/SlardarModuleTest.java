package com.fendalia.modules.slardar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;
import com.facebook.react.ReactInstanceManager;
import com.bytedance.apm.Apm;
import com.fendalia.modules.bundle.BundleManager;
import com.fendalia.modules.bundle.BundleTracing;
import com.fendalia.modules.commonservice.slardar.CommonmonitorHelper;
import com.fendalia.modules.commonservice.slardar.NpthAttachUserData;
import com.fendalia.modules.commonservice.slardar.NpthHelper;
import com.fendalia.start.JsSide;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs: JS sets the crash context (page, user info) through the "SlardarModule" native module; the APM uid follows; crash reports carry AppLog's user id. */
@RunWith(RobolectricTestRunner.class)
public class SlardarModuleTest {

    @Test
    public void pageAndUserInfoReachCrashTagsAndUserData() throws Exception {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Arrays.asList(new SlardarReactPackage()), null);
        JsSide js = new JsSide(manager, null);
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        CommonmonitorHelper.getInstance().start(); // APM starts at device registration, before JS sets the user

        js.call("SlardarModule.setCurrentPage", "OrderDetail", "OrderList").await(5000);
        js.call("SlardarModule.setUserInfo", new JSONObject("{\"employeeId\":\"10086\",\"dept\":\"sales\"}"))
                .await(5000);

        // As written: the current page is kept under appKey, the last page under routeName.
        Map<String, String> tags = Npth.getTags();
        assertEquals("OrderDetail", tags.get("appKey"));
        assertEquals("OrderList", tags.get("routeName"));
        assertEquals("10086", tags.get("employeeId"));
        Map<? extends String, ? extends String> data = NpthAttachUserData.getInstance().getUserData(CrashType.ALL);
        assertEquals("sales", data.get("dept"));
        assertEquals("OrderDetail", data.get("appKey"));

        // A later APM record carries the uid from the employeeId set from JS.
        BundleTracing tracing = new BundleTracing(BundleManager.BUNDLE_UPDATE_FROM_GECKO_CHECK_UPDATE);
        tracing.startTrace("home", "5");
        tracing.endTrace(0, null);
        List<String> records = Apm.getRecords();
        assertTrue(records.get(records.size() - 1).endsWith(" uid=10086"));
    }

    @Test
    public void crashReportCarriesUserIdZeroWhileNoUserIsSet() throws Exception {
        NpthHelper.getInstance().init(RuntimeEnvironment.getApplication());
        new CustomUncaughtExceptionHandler(null).uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        List<JSONObject> reports = Npth.getReports();
        assertEquals(0L, reports.get(reports.size() - 1).getLong("user_id"));
    }
}
