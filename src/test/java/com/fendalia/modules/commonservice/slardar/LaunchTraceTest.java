/*
 * Checks that CommonmonitorHelper records a launch to APM only after consent, only once per
 * process, with first-launch type 1 and the app version stored afterwards. launches() keeps only
 * the APM records that start with "launch". Counts are compared against the number present
 * beforehand, because other tests may already have added records. resetTrace zeroes the launch
 * time and the trace state both before and after each test.
 */
package com.fendalia.modules.commonservice.slardar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.apm.Apm;
import com.fendalia.modules.profiles.UserPrivacyProfile;
import com.fendalia.modules.tools.ToolsModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the launch is traced to APM only after consent, once per process, typed first-launch by the stored version. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTraceTest {

    private static List<String> launches() {
        List<String> result = new ArrayList<>();
        for (String r : Apm.getRecords()) {
            if (r.startsWith("launch")) {
                result.add(r);
            }
        }
        return result;
    }

    /** Static state survives other tests in this JVM (e.g. the start command's test). */
    @Before
    @After
    public void resetTrace() throws Exception {
        Field launchTime = CommonmonitorHelper.class.getDeclaredField("s_launchTime");
        launchTime.setAccessible(true);
        launchTime.setLong(null, 0L);
        Field traceState = CommonmonitorHelper.class.getDeclaredField("traceState");
        traceState.setAccessible(true);
        traceState.setInt(null, 0);
    }

    @Test
    public void launchTracedAfterConsentOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Built but not set up; its class name appears in the record expected below.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        int before = launches().size();
        // Without consent, this start and end pair must add no record.
        CommonmonitorHelper.startLaunchTrace(app);
        CommonmonitorHelper.endLaunchTrace(activity);
        assertEquals(before, launches().size());

        UserPrivacyProfile.setUserAgree(app);
        CommonmonitorHelper.startLaunchTrace(app);
        CommonmonitorHelper.endLaunchTrace(activity);
        // A second end in the same process must not add another record.
        CommonmonitorHelper.endLaunchTrace(activity);

        List<String> launches = launches();
        assertEquals(1, launches.size() - before);
        // Type 1 is expected when no version was stored before, and it is followed by the
        // activity's class name.
        assertTrue(launches.get(before), launches.get(before).startsWith("launch type=1 activity=android.app.Activity duration="));
        assertEquals(ToolsModule.getVersionString(app),
                app.getSharedPreferences("com.mersea_app.CommonmonitorHelper", 0).getString("appVersion", null));
    }
}
