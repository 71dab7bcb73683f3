/*
 * Gives TTNet the app id, application context, host suffixes, config server hosts and service
 * domain map through one lazily created singleton. TTNetHelper.init hands inst() to
 * TTNetInit.setTTNetDepend before starting TTNet. The provider, callback and event hooks return 0,
 * false or null or do nothing, except that app config updates are logged.
 */
package com.fendalia.modules.commonservice.network;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttnet.ITTNetDepend;
import com.fendalia.MainApplication;
import com.fendalia.modules.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTNetDepend implements ITTNetDepend {

    /**
     * volatile lets the double-checked locking in inst() publish a fully constructed object to
     * other threads.
     */
    private static volatile TTNetDepend sInstance = null;

    /**
     * The outer null check avoids locking once the instance exists; the inner check under the lock
     * stops two racing threads from each creating one.
     */
    public static TTNetDepend inst() {
        if (sInstance == null) {
            synchronized (TTNetDepend.class) {
                if (sInstance == null) {
                    sInstance = new TTNetDepend();
                }
            }
        }
        return sInstance;
    }

    private TTNetDepend() {
    }

    @Override
    public int getAppId() {
        return Constants.APP_ID;
    }

    @Override
    public int getProviderInt(Context context, String s, int i) {
        // Ignores the key and the supplied default i and returns 0; getProviderString below
        // likewise returns null rather than its default.
        return 0;
    }

    @Override
    public String getProviderString(Context context, String s, String s1) {
        return null;
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> params) {

    }

    @Override
    public boolean isPrivateApiAccessEnabled() {
        return false;
    }

    @Override
    public int checkHttpRequestException(Throwable throwable, String[] strings) {
        return 0;
    }

    public Context getContext() {
        return MainApplication.getInst();
    }

    public void monitorLogSend(String jsonArray, JSONObject log) {
    }

    @Override
    public void onAppConfigUpdated(Context context, JSONObject jsonObject) {
        // jsonObject is dereferenced directly, so a null config throws NullPointerException here.
        Log.e("TTNetDepend", "onAppConfigUpdated__" + jsonObject.toString());
    }

    @Override
    public void onColdStartFinish() {

    }

    @Override
    public String executeGet(int i, String s) throws Exception {
        return null;
    }

    @Override
    public void onNetConfigUpdate(JSONObject jsonObject, boolean b) {

    }

    public void mobOnEvent(Context context, String tag, String label, JSONObject jsonObject) {

    }

    @Override
    public String getHostSuffix() {
        return ".snssdk.com";
    }

    @Override
    public String getCdnHostSuffix() {
        return ".cdn.example";
    }

    @Override
    public String[] getConfigServers() {
        // A new array is built on each call, so a caller changing it does not affect later calls.
        return new String[]{
                "tnc3-bjlgy.snssdk.com",
                "tnc3-alisc1.snssdk.com",
                "tnc3-aliec2.snssdk.com"
        };
    }

    @Override
    public String getApiIHostPrefix() {
        return null;
    }

    @Override
    public Map<String, String> getHostReverseMap() {
        return null;
    }

    @Override
    public ArrayList<String> getCookieFlushPathList() {
        return null;
    }

    @Override
    public String getShareCookieMainDomain() {
        return null;
    }

    @Override
    public Map<String, String> getTTNetServiceDomainMap() {
        // Rebuilt on every call; each key names a TTNet service and maps to its host, with boe
        // given as a suffix that starts with a dot.
        Map<String, String> map = new HashMap<>();
        map.put("httpdns", "dig.bdurl.net");
        map.put("netlog", "crash.snssdk.com");
        map.put("boe", ".boe-gateway.byted.org");
        return map;
    }

    @Override
    public boolean isCronetPluginInstalled() {
        // Reports the Cronet plugin as present without checking.
        return true;
    }
}
