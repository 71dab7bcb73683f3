/*
 * Gives the share SDK a QR-scan hook that does nothing with a scan result and returns null from
 * getQrDecodeStr for every url.
 */
package com.fendalia.modules.commonservice.share.config;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.depend.IShareQrScanConfig;

public class ShareQrScanConfigImpl implements IShareQrScanConfig{
    @Override
    public void handleQrScanResult(Activity activity, String scanResult) {

    }

    @Override
    public String getQrDecodeStr(String url) {
        return null;
    }
}
