// Stand-in for the APM SDK's TracingContext (maker's SDK, not fetched): collects tags and ended spans of one
// trace and records them with Apm at end(); cancel() drops them.
package com.bytedance.apm.trace.api;

import com.bytedance.apm.Apm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TracingContext {
    private final String mName;
    private final TracingMode mMode;
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private final List<String> mSpans = new ArrayList<>();
    private long mNextSpanId = 1;
    private long mStartTime;

    public TracingContext(String name, TracingMode mode, boolean reportAll) {
        mName = name;
        mMode = mode;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
    }

    public synchronized void addTracingTag(String key, String value) {
        mTags.put(key, value);
    }

    public synchronized ITracingSpan createSpan(String name) {
        return new Span(name, mNextSpanId++);
    }

    public synchronized void cancel() {
        mSpans.clear();
        mTags.clear();
    }

    public synchronized void end() {
        Apm.record("trace " + mName + " mode=" + mMode + " duration=" + (System.currentTimeMillis() - mStartTime)
                + " tags=" + mTags + " spans=" + mSpans);
        mSpans.clear();
    }

    private class Span implements ITracingSpan {
        private final String mSpanName;
        private final long mId;
        private final Map<String, Object> mInfo = new LinkedHashMap<>();
        private long mParentId;
        private long mStart;
        private long mFinish;

        Span(String name, long id) {
            mSpanName = name;
            mId = id;
        }

        @Override
        public void startSpan() {
            mStart = System.currentTimeMillis();
        }

        @Override
        public void endSpan() {
            mFinish = System.currentTimeMillis();
            synchronized (TracingContext.this) {
                mSpans.add(mSpanName + "#" + mId + "<" + mParentId + " " + (mFinish - mStart) + "ms " + mInfo);
            }
        }

        @Override
        public void addTag(String key, String value) {
            mInfo.put(key, value);
        }

        @Override
        public void addLog(String key, Map<String, String> log) {
            mInfo.put(key, log);
        }

        @Override
        public ITracingSpan setParentId(long parentId) {
            mParentId = parentId;
            return this;
        }

        @Override
        public long getSpanId() {
            return mId;
        }

        @Override
        public String getSpanName() {
            return mSpanName;
        }

        @Override
        public long getStartTime() {
            return mStart;
        }

        @Override
        public long getFinishTime() {
            return mFinish;
        }
    }
}
