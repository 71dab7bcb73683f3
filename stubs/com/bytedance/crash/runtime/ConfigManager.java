// Stand-in for the crash SDK's ConfigManager (maker's SDK, not fetched): whether reports are kept.
package com.bytedance.crash.runtime;

public class ConfigManager {
    private boolean mReportErrorEnable = true;
    private boolean mDebugMode;

    public void setReportErrorEnable(boolean enable) {
        mReportErrorEnable = enable;
    }

    public boolean isReportErrorEnable() {
        return mReportErrorEnable;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }
}
