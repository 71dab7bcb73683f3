/*
 * Records one bundle update as an APM trace. startTrace opens the context with channel and version
 * tags; the check, copy and modify stages each open and close their own span; endTrace closes the
 * whole trace once. endTrace also reports a status event with the result code and the elapsed
 * time. Failed updates found by comparing with Gecko are instead cancelled and reported nowhere.
 */
package com.fendalia.modules.bundle;

import android.text.TextUtils;

import com.bytedance.apm.ApmAgent;
import com.bytedance.apm.trace.api.ITracingSpan;
import com.bytedance.apm.trace.api.TracingContext;
import com.bytedance.apm.trace.api.TracingMode;
import com.fendalia.modules.utils.Logger;

import java.util.Locale;

import org.json.JSONObject;

public class BundleTracing {

    private static final String TAG = BundleTracing.class.getSimpleName();
    public static final String TRACING_CONTEXT_BUNDLE_UPDATE = "bundle_update_trace";
    public static final String TRACING_SPAN_BUNDLE_RESOURCE_CHECK = "bundle_resource_check";
    public static final String TRACING_SPAN_BUNDLE_RESOURCE_COPY  = "bundle_resource_copy";
    public static final String TRACING_SPAN_BUNDLE_RESOURCE_MODIFY = "bundle_resource_modify";
    /**
     * Wall-clock start set by startTrace; endTrace measures the reported duration from it.
     */
    private long mStartTime = 0;
    private final TracingContext mTracingContext;
    private int mBundleUpdateFrom;
    private ITracingSpan mResCheckSpan;
    private ITracingSpan mResCopySpan;
    private ITracingSpan mResModifySpan;
    private String mChannel;
    private String mGeckoVersion;

    public BundleTracing(int bundleUpdateFrom) {
        mBundleUpdateFrom = bundleUpdateFrom;
        mTracingContext = new TracingContext(TRACING_CONTEXT_BUNDLE_UPDATE, TracingMode.BATCH, true);
    }

    public void startTrace(String channel, String version) {
        mTracingContext.start();
        mTracingContext.addTracingTag("env", "prod");
        mTracingContext.addTracingTag("channel", channel);
        mTracingContext.addTracingTag("version", version);
        mChannel = channel;
        mGeckoVersion = version;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * A non-null errorMsg marks failure, and the success path passes null so no error tag is
     * added. The code is sent to ApmAgent as the event status whichever path is taken.
     */
    public void endTrace(int code, String errorMsg) {
        Logger.d(TAG, String.format(Locale.CHINA, "bundle trace end, code=%d, message=%s", code, errorMsg == null ? "ok" : errorMsg));
        if(errorMsg != null) {
            if(mBundleUpdateFrom == BundleManager.BUNDLE_UPDATE_FROM_COMPARE_WITH_GECKO) {
                mTracingContext.cancel();
                //被比较出来的版本，不统计错误
                return;
            }
            mTracingContext.addTracingTag("error", errorMsg);
        }
        mTracingContext.end();

        // Duration runs from startTrace to here; a start at 1000 ms and an end at 1350 ms reports
        // 350.
        long duration = System.currentTimeMillis() - mStartTime;
        JSONObject tags = new JSONObject();
        JSONObject metrics = new JSONObject();
        JSONObject extras = new JSONObject();
        try {
            tags.put("channel", mChannel);
            tags.put("geckoVersion", mGeckoVersion);
            tags.put("env", "prod");
            metrics.put("duration", duration);
            // An empty but non-null message still adds the error tag above, yet adds no errMsg
            // extra.
            if(!TextUtils.isEmpty(errorMsg)) {
                extras.put("errMsg", errorMsg);
            }
        } catch (Throwable e) {
        }
        ApmAgent.monitorStatusAndEvent(TRACING_CONTEXT_BUNDLE_UPDATE, code, tags, metrics, extras);
    }

    /**
     * A span that createSpan did not return is ignored; a null message ends the span without an
     * error tag.
     */
    public void endSpan(ITracingSpan tracingSpan, String errorMsg) {
        if(tracingSpan != null) {
            if(errorMsg != null) {
                tracingSpan.addTag("error",errorMsg);
            }
            tracingSpan.endSpan();
        }
    }

    private ITracingSpan startSpan(String spanName) {
        ITracingSpan tracingSpan = mTracingContext.createSpan(spanName);
        if(tracingSpan != null) {
            tracingSpan.startSpan();
        }
        return tracingSpan;
    }

    public void resCheckStart() {
        mResCheckSpan = startSpan(TRACING_SPAN_BUNDLE_RESOURCE_CHECK);
    }

    public void resCheckEnd(String message) {
        endSpan(mResCheckSpan, message);
    }

    public void resCopyStart() {
        mResCopySpan = startSpan(TRACING_SPAN_BUNDLE_RESOURCE_COPY);
    }

    public void resCopyEnd(String message) {
        endSpan(mResCopySpan, message);
    }

    public void resModifyStart() {
        mResModifySpan = startSpan(TRACING_SPAN_BUNDLE_RESOURCE_MODIFY);
    }

    public void resModifyEnd(String message) {
        endSpan(mResModifySpan, message);
    }

}
