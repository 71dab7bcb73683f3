// Stand-in for the share SDK's ShareUtils (maker's SDK, not fetched). The content URIs come from
// the app's FileProvider <package>.fendalia.provider, whose paths cover share_image/.
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

import java.io.File;

public class ShareUtils {
    public static Uri getFileProviderUri(String path) {
        Context context = ShareSdkManager.getInstance().getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fendalia.provider", new File(path));
    }

    /** Whether WeChat targets are opened directly, with no chooser; off in this stand-in. */
    public static boolean useThirdAppSwitch() {
        return false;
    }

    public static String getMaxLengthStr(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }
}
