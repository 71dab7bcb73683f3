/*
 * React Native bridge module that loads extra JS bundles from the APK assets into the running
 * catalyst instance when asked. runPageComponentsJS checks a map of codes that have already
 * loaded. For a known code it reports true at once. Otherwise it posts work to the UI thread,
 * which calls CatalystInstanceImpl's private loadScriptFromAssets by reflection, records the code
 * on success, and reports true or false to the JS callback. The react context is kept in a static
 * field that each constructor overwrites.
 */
package com.fendalia.Native.PageComponentsManager;

import android.content.res.AssetManager;

import com.fendalia.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * ReactContextBaseJavaModule 模块本身上下文操作用
 */
class PageComponentsManagerModule extends ReactContextBaseJavaModule {

    private final String MODULE_NAME = "PageComponentsManager";
    /**
     * Static and overwritten by each constructor, so every instance uses the context of the last
     * module created.
     */
    private static ReactApplicationContext reactApplicationContext;

    public PageComponentsManagerModule(ReactApplicationContext context) {
        super(context);
        reactApplicationContext = context;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 当前JSBundle
     */
    private String mCurrentActivePageComponentCode;

    /**
     * 运行JS Bundle 状态
     */
    private Map<String, Boolean> pageComponentsStatusMap = new HashMap<>();

    /**
     * 加载js 文件，运行JS Bundle
     *
     * @param pageComponentCode react页面编码
     */
    @ReactMethod
    public void runPageComponentsJS(String pageComponentCode, Callback callback) {
        // Set before loading, so it holds this code even if the load fails.
        mCurrentActivePageComponentCode = pageComponentCode;
        WritableMap writableMap = Arguments.createMap();
        if (pageComponentsStatusMap.containsKey(pageComponentCode)) {
            writableMap.putInt("code", 0);
            writableMap.putString("msg", "加载成功");
            callback.invoke(true);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again where codes are recorded: an earlier call may have loaded it since.
                    if (pageComponentsStatusMap.containsKey(pageComponentCode)) {
                        callback.invoke(true);
                        return;
                    }
                    String jsbundleUrl = "assets://" + pageComponentCode + ".android.bundle";
                    try {
                        // The method is private, so it is looked up by name and parameter types
                        // and made accessible; any lookup or invoke failure goes to the catch
                        // below.
                        Method method = CatalystInstanceImpl.class.getDeclaredMethod("loadScriptFromAssets", AssetManager.class, String.class, boolean.class);
                        method.setAccessible(true);
                        // The current activity must be a MainActivity; a null or different
                        // activity throws, and the catch reports false.
                        AssetManager assetManager = ((MainActivity) getCurrentActivity()).getAssets();
                        method.invoke(reactApplicationContext.getCatalystInstance(), assetManager, jsbundleUrl, false);
                        writableMap.putInt("code", 0);
                        writableMap.putString("msg", "加载成功");
                        callback.invoke(true);
                        // Recorded only after a successful load, so a failed code is tried again
                        // on the next call.
                        pageComponentsStatusMap.put(pageComponentCode, true);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        writableMap.putInt("code", -1);
                        writableMap.putString("msg", exception.getMessage());
                        // The callback gets only false; the exception message goes into
                        // writableMap, which is not passed to it.
                        callback.invoke(false);
                    }
                }
            });
        }
    }
}
