// Stand-in for the share SDK's IShareQrScanConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import android.app.Activity;

public interface IShareQrScanConfig {
    void handleQrScanResult(Activity activity, String scanResult);

    String getQrDecodeStr(String url);
}
