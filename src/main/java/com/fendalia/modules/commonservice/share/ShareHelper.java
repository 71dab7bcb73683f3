/*
 * Sets up the share SDK once. It builds a ShareConfig from one implementation per dependency in
 * the config package, hands it to ShareSdk with the application instance, then initialises
 * WeWorkShare with the caller's context.
 */
package com.fendalia.modules.commonservice.share;

import android.content.Context;

import com.bytedance.ug.sdk.share.ShareSdk;
import com.bytedance.ug.sdk.share.api.depend.ShareConfig;
import com.fendalia.MainApplication;
import com.fendalia.modules.commonservice.share.config.ShareAppConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareDownloadConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareEventConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareImageConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareKeyConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareLifecycleConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareNetworkImpl;
import com.fendalia.modules.commonservice.share.config.ShareQrScanConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareTokenConfigImpl;
import com.fendalia.modules.commonservice.share.config.ShareUIConfigImpl;
import com.fendalia.modules.share.WeWorkShare;

public class ShareHelper {
    /**
     * setDebug, setBoe and setLocalMode are all false. ShareSdk receives MainApplication.getInst()
     * rather than the context argument, so only WeWorkShare uses what the caller passes.
     */
    public static void init(Context context) {
        // step1. init share config
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setAppConfig(new ShareAppConfigImpl())
                .setDownloadConfig(new ShareDownloadConfigImpl())
                .setEventConfig(new ShareEventConfigImpl())
                .setImageConfig(new ShareImageConfigImpl())
                .setLifecycleConfig(new ShareLifecycleConfigImpl())
                .setKeyConfig(new ShareKeyConfigImpl())
                .setNetworkConfig(new ShareNetworkImpl())
                .setQrScanConfig(new ShareQrScanConfigImpl())
                .setUIConfig(new ShareUIConfigImpl())
                .setTokenConfig(new ShareTokenConfigImpl())
                .setDebug(false)
                .setBoe(false)
                .setLocalMode(false)
                .build();

        // step2. init share module
        ShareSdk.init(MainApplication.getInst(), shareConfig);
        // Runs after ShareSdk.init, so WeWorkShare starts once the SDK already holds its config.
        WeWorkShare.getInstance().init(context);
    }
}
