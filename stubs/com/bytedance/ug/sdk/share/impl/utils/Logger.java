// Stand-in for the share SDK's Logger (maker's SDK, not fetched): logs to logcat.
package com.bytedance.ug.sdk.share.impl.utils;

import android.util.Log;

public class Logger {
    public static void e(String msg) {
        Log.e("ShareSdk", msg);
    }
}
