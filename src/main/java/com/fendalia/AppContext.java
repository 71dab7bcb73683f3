/*
 * Keeps a process-wide singleton that caches a device identifier and a map of ids. setContext must
 * come before init, which reads the ANDROID_ID setting and then calls updateInfoMap. That method
 * reads two private static fields of NetUtil by reflection and fills a fresh map, either through
 * the app-param callback or through DeviceRegisterManager. The getters return only what the last
 * refresh stored; before init they give an empty id, an empty map and nulls.
 */
package com.fendalia;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AppContext {
    private static final AppContext instance = new AppContext();
    private Context context;
    private String uniqueId = "";
    private Map<String, String> infoMap = new HashMap<String, String>();
    private NetUtil.IAppParam appParam = null;
    private com.ss.android.common.AppContext sAppContext = null;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void init() {
        // A null context throws NullPointerException here, because init does not check it.
        uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        updateInfoMap();
    }

    // Reads the static app context and app params from NetUtil via reflection, then collects the SS ids
    public void updateInfoMap() {

        try {
            Class<?> aClass = Class.forName("com.ss.android.common.applog.NetUtil");
            Field sAppContextField = aClass.getDeclaredField("sAppContext");
            sAppContextField.setAccessible(true);
            // Both fields are static, so Field.get ignores the object passed to it.
            sAppContext = (com.ss.android.common.AppContext) sAppContextField.get(aClass);
            Field sAppParamField = aClass.getDeclaredField("sAppParam");
            sAppParamField.setAccessible(true);
            appParam = (NetUtil.IAppParam) sAppParamField.get(aClass);

            // A new map replaces the old one, so anyone holding the earlier map from getInfoMap
            // keeps its old contents.
            infoMap = new HashMap<>();

            try {
                if (ToolUtils.isMessageProcess(context)) {
                    if (appParam != null)
                        appParam.getSSIDs(context, infoMap);
                    if (Logger.debug()) {
                        Logger.d("PushService", "idmap = " + StringUtils.mapToString(infoMap));
                    }
                } else {
                    DeviceRegisterManager.getSSIDs(infoMap);
                }
            } catch (final Exception e) {
                // If the message-process check or the callback throws, the ids come from
                // DeviceRegisterManager instead, into the same new map.
                DeviceRegisterManager.getSSIDs(infoMap);
            }
        } catch (Throwable throwable) {
            // A reflection failure is only printed, and the map from the earlier refresh stays in
            // place.
            throwable.printStackTrace();
        }
    }

    public Map<String, String> getInfoMap() {
        return infoMap;
    }

    public NetUtil.IAppParam getAppParam() {
        return appParam;
    }

    public com.ss.android.common.AppContext getSSAppContext() {
        return sAppContext;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
