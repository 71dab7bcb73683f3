// Stand-in for the APM SDK's ApmInitConfig (maker's SDK, not fetched): init options.
package com.bytedance.apm.config;

public class ApmInitConfig {
    private final boolean mDebugMode;
    private final ActivityLeakDetectConfig mLeakConfig;

    public ApmInitConfig(Builder builder) {
        mDebugMode = builder.mDebugMode;
        mLeakConfig = builder.mLeakConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mDebugMode;
        private ActivityLeakDetectConfig mLeakConfig;

        public Builder debugMode(boolean debugMode) {
            mDebugMode = debugMode;
            return this;
        }

        public Builder detectActivityLeak(ActivityLeakDetectConfig config) {
            mLeakConfig = config;
            return this;
        }
    }

    @Override
    public String toString() {
        return "debugMode=" + mDebugMode + " leak=" + mLeakConfig;
    }
}
