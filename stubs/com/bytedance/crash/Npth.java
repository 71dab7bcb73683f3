// Stand-in for the crash SDK's Npth (maker's SDK, not fetched): builds each report from the common params,
// tags and attached user data it was given, tells the crash callbacks and records the report in memory and
// in the log; nothing is uploaded.
package com.bytedance.crash;

import android.app.Application;
import android.util.Log;

import com.bytedance.crash.runtime.ConfigManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Npth {
    private static final ConfigManager sConfigManager = new ConfigManager();
    private static final Map<String, String> sTags = new HashMap<>();
    private static final List<Object[]> sUserData = new ArrayList<>();
    private static final List<Object[]> sCallbacks = new ArrayList<>();
    private static final List<JSONObject> sReports = new ArrayList<>();
    private static ICommonParams sCommonParams;

    public static void init(Application app, ICommonParams params, boolean javaCrash, boolean nativeCrash,
                            boolean anr) {
        sCommonParams = params;
        Log.i("Npth", "init java=" + javaCrash + " native=" + nativeCrash + " anr=" + anr);
    }

    public static synchronized void registerCrashCallback(ICrashCallback callback, CrashType type) {
        sCallbacks.add(new Object[]{callback, type});
    }

    public static synchronized void addAttachLongUserData(AttachUserData data, CrashType type) {
        sUserData.add(new Object[]{data, type});
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static synchronized void addTags(Map<String, String> tags) {
        sTags.putAll(tags);
        Log.i("Npth", "tags " + sTags);
    }

    public static synchronized Map<String, String> getTags() {
        return new HashMap<>(sTags);
    }

    /** The attached user data a report of this type carries. */
    public static synchronized Map<String, String> getUserData(CrashType type) {
        Map<String, String> data = new HashMap<>();
        for (Object[] entry : sUserData) {
            if (entry[1] == CrashType.ALL || entry[1] == type) {
                Map<? extends String, ? extends String> m = ((AttachUserData) entry[0]).getUserData(type);
                if (m != null) {
                    data.putAll(m);
                }
            }
        }
        return data;
    }

    /** Makes and keeps a report of the throwable (when reporting is enabled). */
    public static synchronized void report(CrashType type, Throwable t) {
        if (!sConfigManager.isReportErrorEnable()) {
            return;
        }
        String stack = Log.getStackTraceString(t);
        JSONObject report = new JSONObject();
        try {
            report.put("type", type.name());
            report.put("stack", stack);
            report.put("tags", new JSONObject(sTags));
            report.put("user_data", new JSONObject(getUserData(type)));
            if (sCommonParams != null) {
                report.put("common", new JSONObject(sCommonParams.getCommonParams()));
                report.put("device_id", sCommonParams.getDeviceId());
                report.put("user_id", sCommonParams.getUserId());
            }
        } catch (Exception e) {
            Log.w("Npth", "report field failed: " + e);
        }
        sReports.add(report);
        Log.e("Npth", "report " + report);
        for (Object[] entry : sCallbacks) {
            if (entry[1] == CrashType.ALL || entry[1] == type) {
                ((ICrashCallback) entry[0]).onCrash(type, stack, Thread.currentThread());
            }
        }
    }

    public static synchronized List<JSONObject> getReports() {
        return new ArrayList<>(sReports);
    }
}
