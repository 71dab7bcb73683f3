// Stand-in for the share SDK's SharePrefHelper (maker's SDK, not fetched): the SDK's preferences file.
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class SharePrefHelper {
    private static final SharePrefHelper sInstance = new SharePrefHelper();

    public static SharePrefHelper getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ShareSdkManager.getInstance().getContext().getSharedPreferences("share_sdk_prefs", Context.MODE_PRIVATE);
    }

    public String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
