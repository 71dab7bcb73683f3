// Stand-in for the APM SDK's MemoryWidgetConfig (maker's SDK, not fetched): memory widget options.
package com.bytedance.memory.model;

public class MemoryWidgetConfig {
    private final boolean mDebug;

    private MemoryWidgetConfig(boolean debug) {
        mDebug = debug;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mDebug;

        public Builder buildDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public MemoryWidgetConfig build() {
            return new MemoryWidgetConfig(mDebug);
        }
    }
}
