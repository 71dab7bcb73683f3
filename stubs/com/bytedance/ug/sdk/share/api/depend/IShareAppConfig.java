// Stand-in for the share SDK's IShareAppConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import android.content.Context;

import org.json.JSONObject;

public interface IShareAppConfig {
    void openPage(Context context, String s);

    String getDeviceId();

    JSONObject getExtraConfig();

    String getAppId();
}
