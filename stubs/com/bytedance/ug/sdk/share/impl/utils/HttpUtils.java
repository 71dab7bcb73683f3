// Stand-in for the share SDK's HttpUtils (maker's SDK, not fetched).
package com.bytedance.ug.sdk.share.impl.utils;

public class HttpUtils {
    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }
}
