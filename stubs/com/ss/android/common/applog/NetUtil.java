// Stand-in for the analytics SDK's NetUtil (maker's SDK, not fetched): holds the app context and id params
// (private fields read by com.fendalia.AppContext through reflection) and adds the ids to request params.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.AppContext;

import java.util.Map;

public class NetUtil {
    private static AppContext sAppContext;
    private static IAppParam sAppParam;

    public interface IAppParam {
        void getSSIDs(Context context, Map<String, String> map);
    }

    static void setAppContext(AppContext appContext) {
        sAppContext = appContext;
    }

    static void setAppParam(IAppParam appParam) {
        sAppParam = appParam;
    }

    /**
     * Puts the registered ids (device_id, install_id; with pureDeviceId only device_id) and the app
     * identity of the app context into the map.
     */
    public static void putCommonParams(Map<String, String> params, boolean pureDeviceId) {
        if (params == null) {
            return;
        }
        String did = AppLog.getServerDeviceId();
        if (did.length() > 0) {
            params.put("device_id", did);
        }
        if (pureDeviceId) {
            return;
        }
        String iid = AppLog.getInstallId();
        if (iid.length() > 0) {
            params.put("iid", iid);
        }
        AppContext ctx = sAppContext;
        if (ctx != null) {
            params.put("aid", String.valueOf(ctx.getAid()));
            params.put("app_name", String.valueOf(ctx.getAppName()));
            params.put("channel", String.valueOf(ctx.getChannel()));
            params.put("version_code", String.valueOf(ctx.getVersionCode()));
        }
        params.put("device_platform", "android");
    }
}
