/*
 * Times one package-update run with a tracing context: a check-server span, plus one update span
 * per channel with download and activate child spans nested under it. Ending a span also sends an
 * ApmAgent status event with its duration, channel and version. The status is 0 when the message
 * is null and 1 otherwise. Start and end calls share per-channel maps: a child span starts only
 * while that channel's update span is open. endTrace ends every span still open and clears all
 * maps.
 */
package com.fendalia.modules.gecko;

import android.text.TextUtils;

import com.bytedance.apm.ApmAgent;
import com.bytedance.apm.trace.api.ITracingSpan;
import com.bytedance.apm.trace.api.TracingContext;
import com.bytedance.apm.trace.api.TracingMode;
import com.bytedance.geckox.model.UpdatePackage;
import com.fendalia.modules.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GeckoTracing {

    public static final String TRACING_CONTEXT_GECKO_UPDATE = "gecko_update_trace";
    public static final String TRACING_SPAN_GECKO_CHECK_SERVER = "gecko_check_version";
    public static final String TRACING_SPAN_GECKO_PACKAGE_UPDATE_PREFIX = "gecko_package_update";
    public static final String TRACING_SPAN_GECKO_PACKAGE_DOWNLOAD_PREFIX = "gecko_package_download";
    public static final String TRACING_SPAN_GECKO_PACKAGE_ACTIVE_PREFIX = "gecko_package_active";
    private static final String TAG = GeckoTracing.class.getSimpleName();

    /**
     * Set by checkServerStart and read by checkServerEnd; if it is null, checkServerEnd does
     * nothing.
     */
    private ITracingSpan mCheckServerSpan;

    /**
     * Keeps each channel's package while its update span is open, so child spans and events can be
     * tagged with channel and version; updatePackageEnd removes the entry only after the children
     * are ended.
     */
    private final Map<String, UpdatePackage> mUpdatePackageMap = new HashMap<>();
    /**
     * Each of these three maps holds, by channel, the spans of that kind that are still open;
     * ending a span through the per-channel methods removes its entry.
     */
    private final Map<String, ITracingSpan> mUpdateSpanMap = new HashMap<>();
    private final Map<String, ITracingSpan> mDownloadSpanMap = new HashMap<>();
    private final Map<String, ITracingSpan> mActiveSpanMap = new HashMap<>();

    /**
     * One context serves every span this object creates; startTrace starts it and endTrace ends
     * it.
     */
    private final TracingContext mTracingContext =
            new TracingContext(TRACING_CONTEXT_GECKO_UPDATE, TracingMode.BATCH, true);

    public void startTrace(boolean fromLaunch) {
        mTracingContext.start();
        mTracingContext.addTracingTag("env", "prod");
        mTracingContext.addTracingTag("mode", fromLaunch ? "launch" : "common");
    }

    /**
     * Ends the download and activate spans before the update spans, so children close before their
     * parents. These forced ends send no monitor events.
     */
    public void endTrace(String message) {
        if (message != null) {
            mTracingContext.addTracingTag("errMsg", message);
        }
        Logger.d(TAG, "gecko trace end, with message: " + (message == null ? "ok" : message));
        endSpanFromMap(mDownloadSpanMap, message);
        endSpanFromMap(mActiveSpanMap, message);
        endSpanFromMap(mUpdateSpanMap, message);
        mTracingContext.end();
        // The maps are cleared here because endSpanFromMap only ends spans and leaves the entries
        // in place.
        mUpdateSpanMap.clear();
        mDownloadSpanMap.clear();
        mActiveSpanMap.clear();
        mUpdatePackageMap.clear();
    }

    /**
     * createSpan may return null, in which case nothing is started and checkServerEnd returns
     * early.
     */
    public void checkServerStart() {
        mCheckServerSpan = mTracingContext.createSpan(TRACING_SPAN_GECKO_CHECK_SERVER);
        if (mCheckServerSpan != null) {
            mCheckServerSpan.startSpan();
        }
    }

    /**
     * Reports the check once its span has ended. The update map is copied into the event extras,
     * and the duration is finish minus start time.
     */
    public void checkServerEnd(Map<String, String> localPackageMap,
                               Map<String, String> packageNeedUpdateMap,
                               String message) {
        if (mCheckServerSpan == null) {
            return;
        }
        mCheckServerSpan.addLog("localPackage", localPackageMap);
        if (packageNeedUpdateMap != null) {
            mCheckServerSpan.addLog("updatePackage", packageNeedUpdateMap);
        }
        if (message != null) {
            mCheckServerSpan.addTag("error", message);
        }
        mCheckServerSpan.endSpan();

        // Read only after endSpan, so the finish time is set.
        long time = mCheckServerSpan.getFinishTime() - mCheckServerSpan.getStartTime();
        JSONObject timingJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        // An empty message still yields status 1 and an error tag on the span, but isEmpty keeps
        // errMsg out of the extras.
        JSONObject logExtraJson = packageNeedUpdateMap != null ? new JSONObject(packageNeedUpdateMap) : new JSONObject();
        // A failed put is swallowed, so the event is still sent with whatever fields went in
        // before it.
        try {
            timingJson.put("env", "prod");
            metricJson.put("duration", time);
            if (!TextUtils.isEmpty(message)) {
                logExtraJson.put("errMsg", message);
            }
        } catch (Throwable ignored) {

        }
        ApmAgent.monitorStatusAndEvent(TRACING_SPAN_GECKO_CHECK_SERVER, message == null ? 0 : 1,
                timingJson, metricJson, logExtraJson);
    }

    /**
     * The span name is the prefix plus channel: channel "abc" gives "gecko_package_update_abc". If
     * no span is created, nothing is stored, so child spans and updatePackageEnd for that channel
     * do nothing. Starting the same channel again overwrites its map entries.
     */
    public void updatePackageStart(UpdatePackage updatePackage) {
        final ITracingSpan span = mTracingContext.createSpan(
                getSpanName(TRACING_SPAN_GECKO_PACKAGE_UPDATE_PREFIX, updatePackage.getChannel()));
        if (span != null) {
            span.startSpan();
            mUpdateSpanMap.put(updatePackage.getChannel(), span);
            mUpdatePackageMap.put(updatePackage.getChannel(), updatePackage);
        }
    }

    /**
     * Does anything only when both the update span and its package are present. The span is
     * removed up front, so a second call for the channel is a no-op.
     */
    public void updatePackageEnd(String channel, String message) {

        final ITracingSpan span = mUpdateSpanMap.remove(channel);
        final UpdatePackage updatePackage = mUpdatePackageMap.get(channel);
        if (span != null && updatePackage != null) {
            if (message != null) {
                span.addTag("error", message);
            }

            // 如果下载和激活还没有结束，那么此时end它们
            endUpdateChildSpan(channel, mDownloadSpanMap, message);
            endUpdateChildSpan(channel, mActiveSpanMap, message);

            // The parent ends after its children, so they close within its time range.
            span.endSpan();

            // Removed only now because endUpdateChildSpan needs this entry to end and report the
            // children.
            mUpdatePackageMap.remove(channel);

            long time = span.getFinishTime() - span.getStartTime();

            JSONObject categoryJson = new JSONObject();
            JSONObject metricJson = new JSONObject();
            JSONObject extraJson = new JSONObject();

            try {

                categoryJson.put("channel", updatePackage.getChannel());
                categoryJson.put("geckoVersion", updatePackage.getVersion());
                categoryJson.put("env", "prod");
                metricJson.put("duration", time);
                if (!TextUtils.isEmpty(message)) {
                    extraJson.put("errMsg", message);
                }
            } catch (Throwable ignored) {

            }
            // The event name is the bare prefix without the channel, so all channels report under
            // one name.
            ApmAgent.monitorStatusAndEvent(TRACING_SPAN_GECKO_PACKAGE_UPDATE_PREFIX,
                    message == null ? 0 : 1, categoryJson, metricJson, extraJson);
        }
    }

    public void downloadPackageStart(String channel) {
        startUpdateChildSpan(TRACING_SPAN_GECKO_PACKAGE_DOWNLOAD_PREFIX, channel);
    }

    public void downloadPackageEnd(String channel, String message) {
        endUpdateChildSpan(channel, mDownloadSpanMap, message);
    }

    public void activePackageStart(String channel) {
        startUpdateChildSpan(TRACING_SPAN_GECKO_PACKAGE_ACTIVE_PREFIX, channel);
    }

    public void activePackageEnd(String channel, String message) {
        endUpdateChildSpan(channel, mActiveSpanMap, message);
    }

    /**
     * Only the download and activate prefixes select a map; any other value returns without
     * creating a span. Nothing starts unless the channel has an open update span and a stored
     * package.
     */
    private void startUpdateChildSpan(String oper, String channel) {

        Map<String, ITracingSpan> map = null;
        if (TextUtils.equals(oper, TRACING_SPAN_GECKO_PACKAGE_DOWNLOAD_PREFIX)) {
            map = mDownloadSpanMap;
        } else if (TextUtils.equals(oper, TRACING_SPAN_GECKO_PACKAGE_ACTIVE_PREFIX)) {
            map = mActiveSpanMap;
        }
        if (map == null) {
            return;
        }

        final ITracingSpan updateSpan = mUpdateSpanMap.get(channel);
        final UpdatePackage updatePackage = mUpdatePackageMap.get(channel);
        if (updateSpan == null || updatePackage == null) {
            return;
        }

        ITracingSpan childSpan = mTracingContext.createSpan(getSpanName(oper, channel));
        if (childSpan != null) {
            // The child is parented to the channel's update span before starting, then stored
            // under the channel so the matching end call can find it.
            childSpan.setParentId(updateSpan.getSpanId()).startSpan();
            map.put(channel, childSpan);
            childSpan.addTag("channel", updatePackage.getChannel());
            // The empty-string concatenation turns the version into a string tag.
            childSpan.addTag("geckoVersion", "" + updatePackage.getVersion());
        }
    }

    /**
     * The child span is taken out of the map even when the package entry is missing; in that case
     * it is neither ended nor reported.
     */
    private void endUpdateChildSpan(String channel,
                                    Map<String, ITracingSpan> map,
                                    String message) {
        final UpdatePackage updatePackage = mUpdatePackageMap.get(channel);
        final ITracingSpan childSpan = map.remove(channel);
        if (childSpan != null && updatePackage != null) {
            if (message != null) {
                childSpan.addTag("error", message);
            }
            // 针对该子任务结束自己
            childSpan.endSpan();

            long time = childSpan.getFinishTime() - childSpan.getStartTime();

            JSONObject categoryJson = new JSONObject();
            JSONObject metricJson = new JSONObject();
            JSONObject extraJson = new JSONObject();

            try {

                categoryJson.put("channel", updatePackage.getChannel());
                categoryJson.put("geckoVersion", updatePackage.getVersion());
                categoryJson.put("env", "prod");
                metricJson.put("duration", time);
                if (!TextUtils.isEmpty(message)) {
                    extraJson.put("errMsg", message);
                }
            } catch (Throwable ignored) {

            }
            String spanName = childSpan.getSpanName();
            // Removes the channel suffix to get the event name: "gecko_package_download_abc" for
            // channel "abc" becomes "gecko_package_download".
            spanName = spanName.replace("_" + updatePackage.getChannel(), "");
            ApmAgent.monitorStatusAndEvent(spanName,
                    message == null ? 0 : 1, categoryJson, metricJson, extraJson);
        }
    }

    /**
     * Joins with an underscore, e.g. "gecko_package_active" and "abc" give
     * "gecko_package_active_abc".
     */
    private String getSpanName(String oper, String channel) {
        return String.format("%s_%s", oper, channel);
    }

    /**
     * Ends every span in the map but leaves the entries in place. Unlike the other methods, it
     * tags an error only for a non-empty message, so "" ends the spans without a tag.
     */
    private void endSpanFromMap(Map<String, ITracingSpan> map, String message) {
        if (map == null || map.size() == 0) {
            return;
        }

        Set<Map.Entry<String, ITracingSpan>> entries = map.entrySet();
        for (Map.Entry<String, ITracingSpan> entry : entries) {
            ITracingSpan tracingSpan = entry.getValue();
            if (tracingSpan != null) {
                if (!TextUtils.isEmpty(message)) {
                    tracingSpan.addTag("error", message);
                }

                tracingSpan.endSpan();
            }
        }
    }
}
