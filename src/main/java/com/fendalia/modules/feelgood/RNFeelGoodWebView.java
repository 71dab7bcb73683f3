/*
 * A FrameLayout that owns at most one WebView and loads a survey task into it through
 * ADFeelGoodManager. createWebView must run first: it stores the config and model that reload
 * replays, and it creates the WebView that resetForm acts on. SDK callbacks are turned into view
 * events through FeelGoodWebViewHelper.
 */
package com.fendalia.modules.feelgood;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.feelgood.entity.ADFeelGoodConfig;
import com.bytedance.feelgood.entity.WebViewOpenMondel;
import com.bytedance.feelgood.utils.OpenEventCallBack;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Embedded survey view: shows one task's survey page in a WebView through the SDK and reports load
 * and error to JS as view events.
 */
public class RNFeelGoodWebView extends FrameLayout {
    /**
     * Created lazily by the first createWebView and reused by every later load.
     */
    private WebView mWebView;
    /**
     * Kept from the last createWebView call so that reload can repeat it.
     */
    private ADFeelGoodConfig mConfig;
    private WebViewOpenMondel mMondel;

    public RNFeelGoodWebView(ThemedReactContext context) {
        super(context);
    }

    public void createWebView(ADFeelGoodConfig config, WebViewOpenMondel mondel) {
        mConfig = config;
        mMondel = mondel;
        // Only the first call adds the child; later calls load into the same WebView instead of
        // stacking views.
        if (mWebView == null) {
            mWebView = new WebView(getContext());
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Each load registers a new callback. willOpen answers true, onMessage answers false, and
        // didClose does nothing, so only a successful open and open errors reach JS.
        ADFeelGoodManager.getInstance().loadTaskInWebView(mWebView, config, mondel, new OpenEventCallBack() {
            @Override
            public boolean willOpen(String taskID) {
                return true;
            }

            @Override
            public void didOpen(String taskID) {
                FeelGoodWebViewHelper.emitWebViewLoadedEvent(RNFeelGoodWebView.this, taskID);
            }

            @Override
            public void didClose(boolean success, String taskID) {
            }

            @Override
            public void openError(int code, String msg, String taskID) {
                FeelGoodWebViewHelper.emitWebViewErrorEvent(RNFeelGoodWebView.this, code, msg, taskID);
            }

            @Override
            public boolean onMessage(WebView webView, String message) {
                return false;
            }
        });
    }

    /**
     * Loads the current task again; does nothing before createWebView.
     */
    public void reload() {
        if (mMondel != null) {
            // Passes the stored config and model back in, so the existing WebView is reused.
            createWebView(mConfig, mMondel);
        }
    }

    /**
     * Clears what was typed into the survey page's forms.
     */
    public void resetForm() {
        if (mWebView != null) {
            // The script calls reset() on each form of the page; the null callback discards the
            // result.
            mWebView.evaluateJavascript("Array.prototype.forEach.call(document.forms, function (f) { f.reset(); })", null);
        }
    }
}
