// Stand-in for the crash SDK's crash callback (maker's SDK, not fetched): told of each report.
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType type, String stack, Thread thread);
}
