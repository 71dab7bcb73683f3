/*
 * Exposes a React Native native module that lets JavaScript query and control WebViews rendered
 * inside React views, manage the shared cookie store, and switch a keyboard layout workaround on
 * or off. View-targeted calls take a React view tag and queue a UIBlock through UIManagerModule.
 * The block resolves the tag to a native view, searches that view and its descendants for the
 * first WebView, and settles the promise from it. Cookie calls act on the process-wide
 * CookieManager fetched in the constructor. The keyboard workaround is created and released only
 * inside UI-thread Runnables, and it is released again when the React instance is destroyed.
 */
package com.fendalia.modules.webview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.HashMap;
import java.util.Map;

public class WebViewHelper extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "WebViewHelper";
    /**
     * Read and written only in Runnables run on the UI thread (onCatalystInstanceDestroy goes
     * through removeKeyboardWorkaround), so no check-then-release interleaves with another.
     */
    private volatile AndroidBug5497Workaround keyboardWorkaround;

    /**
     * Used only below Lollipop to push cookie changes to storage; from Lollipop on,
     * removeExpiredCookie uses CookieManager.flush instead.
     */
    private CookieSyncManager mCookieSyncManager;
    private CookieManager mCookieManager;

    /**
     * Cookies are switched on here for the global CookieManager, so creating the module leaves
     * every WebView in the process accepting cookies.
     */
    public WebViewHelper(final ReactApplicationContext reactContext) {
        super(reactContext);
        mCookieSyncManager = CookieSyncManager.createInstance(reactContext);
        mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
    }
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * JavaScript reads this as DEFAULT_USER_AGENT; below API 17 (JELLY_BEAN_MR1) it stays the
     * empty string, because WebSettings.getDefaultUserAgent needs that level.
     */
    @Override
    public Map<String, Object> getConstants() {
        String defaultUa = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultUa = WebSettings.getDefaultUserAgent(getReactApplicationContext());
        }
        final Map<String, Object> constants = new HashMap<>();
        constants.put("DEFAULT_USER_AGENT", defaultUa);
        return constants;
    }

    @ReactMethod
    public void canGoBack(final int viewTag, final Promise promise) {
        // A UIBlock runs on the UI thread after the queued view operations, so the tag can be
        // resolved there and WebView methods called safely from that thread.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View nativeView = nativeViewHierarchyManager.resolveView(viewTag);
                    WebView wv = findViewWebView(nativeView);
                    // A missing WebView resolves false rather than rejecting; if resolveView
                    // throws for an unknown tag, the catch turns that into a rejection.
                    promise.resolve(wv != null && wv.canGoBack());
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(e);
                }
            }
        });
    }

    @ReactMethod
    public void getWebViewInfo(final int viewTag, final Promise promise) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View nativeView = nativeViewHierarchyManager.resolveView(viewTag);
                    WebView wv = findViewWebView(nativeView);
                    if (wv == null) {
                        // Unlike canGoBack, a missing WebView here is a rejection with code "-1".
                        promise.reject("-1", "can not find WebView");
                    } else {
                        WritableMap data = Arguments.createMap();
                        data.putString("url", wv.getUrl());
                        data.putString("title", wv.getTitle());
                        data.putBoolean("canGoBack", wv.canGoBack());
                        data.putBoolean("canGoForward", wv.canGoForward());
                        // Echoes the caller's view tag so JavaScript can match the result to the
                        // view it asked about.
                        data.putInt("target", viewTag);
                        promise.resolve(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(e);
                }
            }
        });
    }

    /**
     * Runs on the calling thread rather than in a UIBlock; catching Throwable turns any error into
     * a rejection, and success resolves null.
     */
    @ReactMethod
    public void removeExpiredCookie(Promise promise) {
        try {
            mCookieManager.removeExpiredCookie();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mCookieSyncManager.sync();
            } else {
                mCookieManager.flush();
            }
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }

    }

    @ReactMethod
    public void addKeyboardWorkaround() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    // Only the first call made while an activity is attached installs the
                    // workaround, until removeKeyboardWorkaround clears it; with no current
                    // activity nothing happens and the call can be repeated later.
                    if (keyboardWorkaround == null) {
                        keyboardWorkaround = AndroidBug5497Workaround.assistActivity(currentActivity);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void removeKeyboardWorkaround() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keyboardWorkaround != null) {
                    // The field is nulled after release so that a later addKeyboardWorkaround
                    // installs a fresh instance instead of keeping the released one.
                    keyboardWorkaround.release();
                    keyboardWorkaround = null;
                }
            }
        });
    }

    @ReactMethod
    public void clearHistory(final int viewTag, final Promise promise) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View nativeView = nativeViewHierarchyManager.resolveView(viewTag);
                    WebView wv = findViewWebView(nativeView);
                    if (wv == null) {
                        promise.reject("-1", "can not find WebView");
                    } else {
                        wv.clearHistory();
                        promise.resolve(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(e);
                }
            }
        });
    }

    @ReactMethod
    public void enableWebViewDebug(final boolean enable) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The setting is static, so it applies to every WebView in the app process, not
                // only to one view.
                WebView.setWebContentsDebuggingEnabled(enable);
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // This only posts the release to the UI thread, so it happens after this method has
        // returned.
        removeKeyboardWorkaround();
    }

    /**
     * Returns the view itself if it is a WebView, otherwise the first WebView found depth-first in
     * child index order, or null for null input or a non-WebView leaf; e.g. if child 0 is a
     * FrameLayout holding a WebView and child 1 is a WebView, the nested one under child 0 is
     * returned.
     */
    private WebView findViewWebView(View nativeView) {
        if (nativeView instanceof WebView) {
            return (WebView) nativeView;
        } else if (nativeView instanceof ViewGroup) {
            //深度优先查找
            ViewGroup group = (ViewGroup) nativeView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                WebView childWebView = findViewWebView(childAt);
                if (childWebView != null) {
                    return childWebView;
                }
            }
        }
        return null;
    }


}
