package com.fendalia.modules.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendalia.modules.tools.ToolsModule;

/**
 * Package lookups: another app's version name, and this app's name and version code.
 */
public class PackageUtils {

    /**
     * Returns "" when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return ToolsModule.getAppName(context);
    }

    public static int getVersionCode(Context context) {
        return ToolsModule.getVersionCode(context);
    }
}
