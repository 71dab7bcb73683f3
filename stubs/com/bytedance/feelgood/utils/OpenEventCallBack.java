// Stand-in for the FeelGood SDK's OpenEventCallBack (maker's SDK, not fetched): life of one opened survey.
package com.bytedance.feelgood.utils;

import android.webkit.WebView;

public interface OpenEventCallBack {
    /** Returning false cancels the opening. */
    boolean willOpen(String taskID);

    void didOpen(String taskID);

    void didClose(boolean success, String taskID);

    void openError(int code, String msg, String taskID);

    /** A message posted by the survey page; returning true means the app handled it. */
    boolean onMessage(WebView webView, String message);
}
