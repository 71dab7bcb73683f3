// Stand-in for the APM SDK's TracingMode (maker's SDK, not fetched): how a trace's spans are reported.
package com.bytedance.apm.trace.api;

public enum TracingMode {
    BATCH
}
