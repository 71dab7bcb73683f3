// Stand-in for the APM SDK's LaunchTrace (maker's SDK, not fetched): measures the launch from startTrace to
// endTrace and records it with Apm; a launch longer than maxTimeMs or never started is dropped.
package com.bytedance.apm.trace;

import com.bytedance.apm.Apm;

public class LaunchTrace {
    private static long sStartTime;

    public static void startTrace() {
        sStartTime = System.currentTimeMillis();
    }

    public static void endTrace(int launchType, String activityName, long maxTimeMs) {
        long duration = System.currentTimeMillis() - sStartTime;
        if (sStartTime == 0 || duration > maxTimeMs) {
            Apm.record("launch dropped type=" + launchType + " activity=" + activityName);
        } else {
            Apm.record("launch type=" + launchType + " activity=" + activityName + " duration=" + duration);
        }
        sStartTime = 0;
    }
}
