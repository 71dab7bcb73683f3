// Stand-in for the share SDK's ToolUtils (maker's SDK, not fetched): asks the package manager.
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.pm.PackageManager;

import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ToolUtils {
    public static boolean isInstalledApp(String packageName) {
        try {
            ShareSdkManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
