// Stand-in for the analytics SDK's AppLog (maker's SDK, not fetched): registers the device locally (a server
// device id and install id made once and kept in SharedPreferences), tells the push SDK and the config listener,
// and records the events it is given in the log. No server is contacted.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.push.BDPush;
import com.ss.android.common.AppContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final String SP_NAME = "applog_device_register";
    private static final Object sLock = new Object();
    private static Context sContext;
    private static String sChannel;
    private static int sAppId;
    private static String sUserId;
    private static ConfigUpdateListener sConfigUpdateListener;
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static volatile String sOpenUdid = "";

    public interface ConfigUpdateListener {
        void onConfigUpdate();

        void onRemoteConfigUpdate(boolean remoteSwitchOn);
    }

    public static void setAppContext(AppContext appContext) {
        NetUtil.setAppContext(appContext);
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setConfigUpdateListener(ConfigUpdateListener listener) {
        sConfigUpdateListener = listener;
    }

    /**
     * Registers the device after init returns (posted to the main thread, like the SDK's
     * asynchronous answer), then calls the config listener.
     */
    public static void init(Context context, boolean auto, UrlConfig urlConfig) {
        sContext = context.getApplicationContext();
        sDeviceId = "";
        sInstallId = "";
        NetUtil.setAppParam((ctx, map) -> getSSIDs(map));
        record("init", "aid=" + sAppId + " channel=" + sChannel + " region=" + urlConfig);
        new Handler(Looper.getMainLooper()).post(AppLog::registerDevice);
    }

    private static void registerDevice() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String did = sp.getString("device_id", "");
        String iid = sp.getString("install_id", "");
        if (did.isEmpty()) {
            did = newNumericId();
            iid = newNumericId();
            sp.edit().putString("device_id", did).putString("install_id", iid).apply();
        }
        String udid = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        synchronized (sLock) {
            sOpenUdid = udid == null ? "" : udid;
            sInstallId = iid;
            sDeviceId = did;
            sLock.notifyAll();
        }
        record("device_register", "device_id=" + did + " install_id=" + iid);
        BDPush.getPushService().onDeviceRegistered();
        ConfigUpdateListener listener = sConfigUpdateListener;
        if (listener != null) {
            listener.onConfigUpdate();
        }
    }

    private static String newNumericId() {
        long bits = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
        return String.valueOf(1_000_000_000_000_000L + bits % 9_000_000_000_000_000L);
    }

    public static String getServerDeviceId() {
        return sDeviceId;
    }

    public static String getInstallId() {
        return sInstallId;
    }

    /** The id of the user set in AppLog, "0" while none is set. */
    public static String getUserId() {
        return sUserId == null ? "0" : sUserId;
    }

    public static void getSSIDs(Map<String, String> map) {
        if (map == null || sDeviceId.isEmpty()) {
            return;
        }
        map.put("device_id", sDeviceId);
        map.put("install_id", sInstallId);
        map.put("openudid", sOpenUdid);
    }

    /**
     * Appends the common params (NetUtil.putCommonParams) that the url does not carry yet.
     */
    public static String addCommonParams(String url, boolean addCommon) {
        if (url == null || !addCommon) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        NetUtil.putCommonParams(params, false);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Waits up to 5 s for the device registration, except on the main thread, where it runs.
     */
    public static void tryWaitDeviceInit() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        synchronized (sLock) {
            long until = System.currentTimeMillis() + 5000L;
            while (sDeviceId.isEmpty() && System.currentTimeMillis() < until) {
                try {
                    sLock.wait(until - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event, params == null ? null : params.toString());
    }

    static void record(String event, String params) {
        Log.i(TAG, event + " " + params);
    }
}
