/*
 * Exposes app and device details to React Native JavaScript under the module name "Tools". Static
 * helpers read the app's version name, version code and label through PackageManager, and the
 * @ReactMethod wrappers pass those results to JavaScript either through an (error, value) callback
 * or through a Promise. getConstants puts package info, the isTablet result, Build fields and the
 * channel constant into one map. formatUTC keeps a single SimpleDateFormat in a static field and
 * reapplies the requested pattern on each later call.
 */
package com.fendalia.modules.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fendalia.modules.utils.Constants;
import com.fendalia.modules.utils.PackageUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ss.android.common.applog.TeaAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 提供一些原生功能
 */
public class ToolsModule extends ReactContextBaseJavaModule {

    /**
     * Created lazily on the first formatUTC call and reused afterwards, so the Locale.CHINA chosen
     * at creation applies to every pattern that is applied later.
     */
    private static SimpleDateFormat sdf;
    /**
     * The ReactApplicationContext from the constructor, kept as a plain Context for the package
     * lookups.
     */
    private Context context;

    public ToolsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name, for example as NativeModules.Tools.
        return "Tools";
    }

    /**
     * Returns true only when the screen-size bucket is LARGE or XLARGE and densityDpi equals one
     * of the five listed buckets. Any other density gives false, for example a large screen
     * reporting xxhdpi.
     */
    private Boolean isTablet() {
        int layout = getReactApplicationContext().getResources().getConfiguration().screenLayout;

        Boolean result = false;
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout, dropping flags such as
        // long or round, before the comparison.
        if((layout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (layout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            DisplayMetrics metrics = getReactApplicationContext().getResources().getDisplayMetrics();

            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    result =  true;
            }
        }
        return result;
    }


    /**
     * Formats a millisecond time with the given pattern, or with "yyyy-MM-dd HH:mm:ss" when the
     * pattern is null or empty. No time zone is set, so the formatter uses the device's default
     * zone.
     */
    public static String formatUTC(long timeMillis, String format) {
        String str = "NULL";
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // On the first call the constructor sits inside a try, so a bad pattern leaves sdf null
        // and the method returns "NULL". Later calls keep the same instance and only swap its
        // pattern.
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(format);
        }
        if (sdf == null) {
            return str;
        }
        // The long is boxed and passed to format(Object), which accepts a Number as epoch
        // milliseconds.
        str = sdf.format(timeMillis);

        return str;
    }

    /**
     * Get app version
     *
     * @param context Context
     * @return appVersionString
     */
    public static String getVersionString(Context context) {
        // Returns an empty string for a null context or when the lookup throws
        // NameNotFoundException; otherwise it returns the manifest versionName of this app.
        String versionName = "";
        try {
            PackageManager packageManager;
            if (context != null) {
                packageManager = context.getPackageManager();
            } else {
                return "";
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Get app version code
     *
     * @param context Context
     * @return appVersionCode
     */
    public static int getVersionCode(Context context) {
        // Follows the same steps as getVersionString but reads the integer versionCode, returning
        // 0 for a null context or a failed lookup.
        int versionNum = 0;
        try {
            PackageManager packageManager;
            if (context != null) {
                packageManager = context.getPackageManager();
            } else {
                return 0;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionNum = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionNum;
    }

    /**
     * Reads the label through its labelRes string resource. Any Throwable is printed and gives "",
     * for example a null context, or a manifest label written as plain text, where labelRes is 0
     * and getString fails.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Get to the name of the application
     * @param callback
     */
    @ReactMethod
    public void getAppName(Callback callback) {
        try {
            // A null first argument marks success, and the value travels as the second argument.
            callback.invoke(null,getAppName(context));
        } catch (Exception e) {
            // On failure the exception is the only argument, so JavaScript sees a non-null first
            // parameter.
            callback.invoke(e);
        }
    }

    /**
     * Get app version
     *
     * @param callback
     */
    @ReactMethod
    public void getVersion(Callback callback) {
        try {
            callback.invoke(null,getVersionString(context));
        } catch (Exception e) {
            callback.invoke(e);
        }
    }

    @ReactMethod
    public void getAndroidAppVersion(String packageName,Promise promise){
        if(TextUtils.isEmpty(packageName)){
            promise.reject("-1","package name can not be empty");
            return;
        }
        String version = PackageUtils.getVersionName(getReactApplicationContext(),packageName);
        if(TextUtils.isEmpty(version)){
            promise.reject("-2","not found package: "+packageName);
            return;
        }
        promise.resolve(version);
    }

    @ReactMethod
    public void getTTPushDeviceId(Callback callback) {
        try {
            callback.invoke(null,TeaAgent.getServerDeviceId());
        } catch (Exception e) {
            callback.invoke(e);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {

        // All values are read each time getConstants runs, including the TeaAgent server device id
        // stored under ttPushDeviceId.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String deviceId = TeaAgent.getServerDeviceId();

        // Placeholders go in first so these keys always exist; the try block overwrites appVersion,
        // buildNumber and appName only when the package lookup succeeds. buildVersion keeps its
        // placeholder.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appVersion", "not available");
        map.put("appName", "not available");
        map.put("buildVersion", "not available");
        map.put("buildNumber", 0);
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // loadLabel also resolves a plain-text manifest label, unlike getAppName, which goes
            // through labelRes only.
            CharSequence cs = context.getApplicationInfo().loadLabel(context.getPackageManager());
            String name = cs.toString();

            map.put("appVersion", packageInfo.versionName);
            map.put("buildNumber", packageInfo.versionCode);
            map.put("appName", name);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        map.put("ttPushDeviceId", deviceId);

        map.put("isTablet",isTablet());
        map.put("systemName", "Android");
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        // The "deviceId" key holds Build.BOARD, the board name, and not the TeaAgent id stored
        // under ttPushDeviceId.
        map.put("deviceId", Build.BOARD);
        map.put("apiLevel", Build.VERSION.SDK_INT);
        map.put("bundleId", packageName);
        map.put("channel", Constants.CHANNEL);

        return map;
    }
}
