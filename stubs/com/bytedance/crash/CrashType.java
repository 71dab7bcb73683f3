// Stand-in for the crash SDK's CrashType (maker's SDK, not fetched): kinds of report (ALL matches every kind).
package com.bytedance.crash;

public enum CrashType {
    ALL, JAVA, ENSURE, BLOCK, OOM
}
