// Stand-in for the crash SDK's Ensure (maker's SDK, not fetched): reports a caught throwable through Npth.
package com.bytedance.crash;

public class Ensure {
    public static void ensureNotReachHere(Throwable t) {
        Npth.report(CrashType.ENSURE, t);
    }
}
