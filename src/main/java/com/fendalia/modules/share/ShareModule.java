/*
 * Exposes the Share helper to React Native as a native module named "Share", forwarding open and
 * share calls onto the UI thread with the JS map converted to a Bundle. It also publishes the
 * ShareItemType ordinals as constants, which are the same numbers open reports back as
 * clicked_type.
 */
package com.fendalia.modules.share;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fendalia.modules.commonservice.share.ShareModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享类导出给rn 使用
 */

public class ShareModule extends ReactContextBaseJavaModule {
    private static Activity currentActivity;
    private static ReactApplicationContext mReactContext;
    private Share mShare;
    private static final String TAG = "Share";
    /**
     * Creates one Share around the application context. mReactContext is static, so it holds the
     * context of the most recently constructed module.
     */
    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        Application application = (Application) reactContext.getApplicationContext();
        mShare = new Share(application);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * When there is no current activity the call is dropped and the callback is never invoked,
     * unlike share, which rejects in that case.
     */
    @ReactMethod
    public void open(final ReadableMap details, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    Bundle options = Arguments.toBundle(details);
                    mShare.open(options, getCurrentActivity(), callback);
                }
            }
        });
    }

    /**
     * 分享方法
     *
     * @param details 点击的分享分类参数类型
     * @param promise 从js传过来promise对象
     */
    @ReactMethod
    public void share(final ReadableMap details, final Promise promise) {
        // Rejects with "-1" when no activity is attached and with "-2" when the map converts to a
        // null Bundle. Every other outcome is settled by Share.share.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    Bundle options = Arguments.toBundle(details);
                    if (options != null) {
                        mShare.share(options, getCurrentActivity(), promise);
                    } else {
                        promise.reject("-2", "share params invalid");
                    }
                } else {
                    promise.reject("-1", "getCurrentActivity() return null");
                }
            }
        });
    }

    /**
     * 为js端暴露shareitem 分享类型
     * @return map 返回
     */
    @Override
    public Map<String, Object> getConstants() {
        // Maps each channel name to its enum ordinal, for example weixin to
        // ShareItemType.weixin.ordinal(). Reordering that enum changes these numbers and the
        // clicked_type values together, so JS code comparing against these constants stays in
        // step.
        HashMap<String, Object> shareItem = new HashMap<>();
        shareItem.put("weixin", ShareModel.ShareItemType.weixin.ordinal());
        shareItem.put("timeline", ShareModel.ShareItemType.timeline.ordinal());
        shareItem.put("copy", ShareModel.ShareItemType.copy.ordinal());
        shareItem.put("system", ShareModel.ShareItemType.system.ordinal());
        shareItem.put("feishu", ShareModel.ShareItemType.feishu.ordinal());
        shareItem.put("douyin", ShareModel.ShareItemType.douyin.ordinal());
        return shareItem;
    }

    public static void destroy(Activity activity) {

    }
}
