// Stand-in for the share SDK's ToastUtils (maker's SDK, not fetched): the host's toast hook, else a plain toast.
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ToastUtils {
    public static void showToastWithIcon(Context context, int toastType, int iconRes, int textRes) {
        ShareConfig config = ShareSdkManager.getInstance().getConfig();
        if (config != null && config.uiConfig != null && config.uiConfig.showToastWithIcon(context, toastType, textRes, iconRes)) {
            return;
        }
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
