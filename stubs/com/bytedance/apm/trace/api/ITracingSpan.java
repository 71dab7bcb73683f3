// Stand-in for the APM SDK's ITracingSpan (maker's SDK, not fetched): one timed step of a trace.
package com.bytedance.apm.trace.api;

import java.util.Map;

public interface ITracingSpan {
    void startSpan();

    void endSpan();

    void addTag(String key, String value);

    void addLog(String key, Map<String, String> log);

    ITracingSpan setParentId(long parentId);

    long getSpanId();

    String getSpanName();

    long getStartTime();

    long getFinishTime();
}
