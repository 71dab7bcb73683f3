/*
 * Exposes app and device identifiers to React Native. The constructor reads NetUtil's static
 * sAppContext and sAppParam by reflection and then fills infoMap with IDs once. getDeviceId,
 * getInstallId and getAppVersion answer from that cached state and reject when sAppContext was
 * never obtained. getDeviceInfo builds a larger map from sAppContext, Build, infoMap and other
 * helpers, and turns any exception into a rejection. infoMap is refreshed only when initInfoMap
 * runs again.
 */
package com.fendalia.Native.AppUtils;

import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.fendalia.Native.Utils.Constants;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtilsModule extends ReactContextBaseJavaModule{

    private static final String MODULE_NAME = "AppUtils";

    /**
     * Lowercase brands reported as themselves in getDeviceInfo's "brand" field; every other brand
     * becomes "others".
     */
    private static final ArrayList<String> ANDROID_BRAND = new ArrayList<>(
            Arrays.asList("huawei", "honor", "xiaomi", "vivo", "oppo", "meizu")
    );

    /**
     * Stays null when the constructor's reflection fails; the getters treat null as not
     * initialized.
     */
    private AppContext sAppContext = null;

    private NetUtil.IAppParam sAppParam = null;

    /**
     * Read by key ("device_id", "install_id", "openudid"); stays null if the constructor threw
     * before initInfoMap ran.
     */
    private Map<String, String> infoMap = null;

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The fields are static, so field.get ignores its argument. Any reflection failure is only
     * printed, which leaves the fields null and skips initInfoMap.
     */
    public AppUtilsModule() {
        try{
            Class<?> clazz = Class.forName("com.ss.android.common.applog.NetUtil");
            Field field = clazz.getDeclaredField("sAppContext");
            field.setAccessible(true);
            sAppContext = (AppContext) field.get(clazz);
            field = clazz.getDeclaredField("sAppParam");
            field.setAccessible(true);
            sAppParam = (NetUtil.IAppParam) field.get(clazz);
            initInfoMap();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * If ToolUtils reports the message process, IDs come from sAppParam; otherwise they come from
     * DeviceRegisterManager. Any exception, including a null sAppContext, falls back to
     * DeviceRegisterManager. If sAppParam is null in the message process, the map stays empty.
     */
    public void initInfoMap() {
        Map<String, String> idmap = new HashMap<>();
        try{
            if (ToolUtils.isMessageProcess(sAppContext.getContext())) {
                if(sAppParam != null) {
                    sAppParam.getSSIDs(sAppContext.getContext(), idmap);
                }
                if (Logger.debug()) {
                    Logger.d("PushService", "idmap = " + StringUtils.mapToString(idmap));
                }
            }else {
                DeviceRegisterManager.getSSIDs(idmap);
            }
        } catch (Exception ignored) {
            DeviceRegisterManager.getSSIDs(idmap);
        }
        infoMap = idmap;
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        if (sAppContext == null) {
            promise.reject("AppUtils not initialized");
        } else {
            // A missing key resolves the promise with null rather than rejecting.
            promise.resolve(infoMap.get("device_id"));
        }
    }

    @ReactMethod
    public void getInstallId(Promise promise) {
        if (sAppContext == null) {
            promise.reject("AppUtils not initialized");
        } else {
            promise.resolve(infoMap.get("install_id"));
        }
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        // There is no initialization check here: a null sAppContext or infoMap throws inside the
        // try and rejects with a generic error.
        try {
            WritableMap map = Arguments.createMap();
            // Locale.ROOT keeps lowercasing independent of the user's locale. For example,
            // "HUAWEI" becomes "huawei" and is kept, while "Samsung" becomes "samsung" and is
            // reported as "others".
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            map.putString("ac", NetworkUtils.getNetworkAccessType(sAppContext.getContext()));
            map.putString("aid", String.valueOf(sAppContext.getAid()));
            map.putString("app_name", sAppContext.getAppName());
            map.putString("channel", sAppContext.getChannel());
            map.putString("device_brand", Build.BRAND);
            map.putString("brand", ANDROID_BRAND.contains(brand) ? brand : "others");
            // Taken from TeaAgent, not from infoMap as getDeviceId does.
            map.putString("device_id", TeaAgent.getServerDeviceId());
            map.putString("device_platform", "android");
            map.putString("device_type", Build.MODEL);
            map.putString("dpi", String.valueOf(UIUtils.getDpi(sAppContext.getContext())));
            map.putString("iid", infoMap.get("install_id"));
            map.putString("language", Locale.getDefault().getLanguage());
            map.putString("manifest_version_code", String.valueOf(sAppContext.getManifestVersionCode()));
            map.putString("openudid", infoMap.get("openudid"));
            map.putString("os_api", String.valueOf(Build.VERSION.SDK_INT));
            map.putString("os_version", Build.VERSION.RELEASE);
            map.putString("resolution", UIUtils.getScreenResolution(sAppContext.getContext()));
            map.putString("update_version_code", String.valueOf(sAppContext.getUpdateVersionCode()));
            map.putString("version_code", String.valueOf(sAppContext.getVersionCode()));
            map.putString("version_name", sAppContext.getVersion());
            map.putString("package_channel", Constants.CHANNEL);
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject("AppUtils error");
        }
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        if (sAppContext == null) {
            promise.reject("AppUtils not initialized");
        } else {
            promise.resolve(sAppContext.getVersion());
        }
    }

}
