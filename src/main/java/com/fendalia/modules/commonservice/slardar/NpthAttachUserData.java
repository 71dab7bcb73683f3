/*
 * Holds the current page (appKey and routeName) and user info as one shared instance, returning
 * them in getUserData for crash reports and mirroring them into crash tags. Every tag change puts
 * one entry into tagMap and passes the whole accumulated map to Npth.addTags. reset restores the
 * default page, clears user info and tags, and re-sends the default route tags.
 */
package com.fendalia.modules.commonservice.slardar;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;

import java.util.HashMap;
import java.util.Map;

public class NpthAttachUserData implements AttachUserData {
    private static volatile NpthAttachUserData s_instance;
    private String appKey = "fendalia";
    private String routeName = "HomePage";
    private Map<String, String> userInfo = new HashMap<>();
    private Map<String, String> tagMap = new HashMap<>();

    private NpthAttachUserData() {
    }

    public static NpthAttachUserData getInstance() {
        if (s_instance == null) {
            synchronized (NpthAttachUserData.class) {
                if (s_instance == null) {
                    s_instance = new NpthAttachUserData();
                }
            }
        }
        return s_instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setCurrentPage(String appKey, String routeName) {
        this.appKey = appKey;
        this.routeName = routeName;
        setRouteTag(appKey, routeName);
    }

    public void setUserInfo(Map<String, String> info) {
        // A null or empty map is ignored. Otherwise the entries merge over earlier ones, and the
        // employeeId tag is set even when this map lacks that key, in which case its value is
        // null.
        if (info != null && !info.isEmpty()) {
            userInfo.putAll(info);
            setCustomTag("employeeId", info.get("employeeId"));
        }
    }

    public void setCustomTag(String key, String value) {
        tagMap.put(key, value);
        Npth.addTags(tagMap);
    }

    public void setRouteTag(String appKey, String routeName) {
        tagMap.put("appKey", appKey);
        tagMap.put("routeName", routeName);
        Npth.addTags(tagMap);
    }

    public void reset() {
        appKey = "fendalia";
        routeName = "HomePage";
        userInfo.clear();
        tagMap.clear();

        setRouteTag(appKey, routeName);
    }

    @Override
    public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
        Map<String, String> data = new HashMap<>();
        data.put("appKey", appKey);
        data.put("routeName", routeName);
        // User info is added last, so a user entry named appKey or routeName replaces the page
        // value in the report.
        data.putAll(userInfo);
        return data;
    }

    public String getEmployeeId() {
        return userInfo.get("employeeId");
    }
}
