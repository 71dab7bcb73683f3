package com.fendalia.modules.gecko;

import android.content.Context;

import com.fendalia.modules.bundle.BundleInfo;
import com.fendalia.modules.bundle.BundleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gecko resource settings. Each app of the asset manifest.json has one channel under its own name.
 */
public class GeckoConstant {
    //gecko资源根目录
    private static final String GECKO_RES_ROOT_PATH = "gecko_res";

    /**
     * The folder that holds <access key>/<channel>/<version>/.
     */
    public static File getResRootDir(Context context) {
        return new File(context.getFilesDir(), GECKO_RES_ROOT_PATH);
    }

    /**
     * The app names that BundleManager read from the asset manifest.json; empty before its init.
     */
    public static List<String> getChannelList() {
        List<String> channels = new ArrayList<>();
        for (BundleInfo.Manifest manifest : BundleManager.getInstance().getBundleManifest()) {
            channels.add(manifest.getName());
        }
        return channels;
    }

    public static String getAppName(String channel) {
        return channel;
    }
}
