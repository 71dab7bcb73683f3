// Stand-in for the APM SDK's ActivityLeakDetectConfig (maker's SDK, not fetched): activity leak detection, on.
package com.bytedance.apm.config;

public class ActivityLeakDetectConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ActivityLeakDetectConfig build() {
            return new ActivityLeakDetectConfig();
        }
    }

    @Override
    public String toString() {
        return "activityLeakDetect";
    }
}
