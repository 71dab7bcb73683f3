/*
 * Exposes the survey SDK to JavaScript as the native module "FeelGoodManager". init stores the SDK
 * config. triggerEvent fetches tasks for an event, openWithEvent shows already-fetched survey data
 * in a native dialog, and triggerEventAndOpenWithEvent fetches and opens in one call.
 * loadWebViewWithTask, reloadWebView and resetWebViewForm instead drive an RNFeelGoodWebView in
 * the React view tree, which they locate from a view tag. Data conversions go through FeelGood,
 * dialog work runs on the UI thread, and both dialog flows report a close as the
 * EVENT_DID_CLOSE_MODAL device event rather than through a promise.
 */
package com.fendalia.modules.feelgood;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.feelgood.FeelGoodCallBack;
import com.bytedance.feelgood.entity.ADFeelGoodOpenMondel;
import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.entity.WebViewOpenMondel;
import com.bytedance.feelgood.utils.IWindowCallback;
import com.bytedance.feelgood.utils.OpenEventCallBack;
import com.bytedance.feelgood.utils.TrigeerEventCallBack;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ReactArgumentUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

public class FeelGoodModule extends ReactContextBaseJavaModule {
    private static final String TAG = "FeelGoodManager";

    /**
     * Name of the device event sent when a dialog closes. getConstants exposes it so JS can
     * subscribe with the same string.
     */
    private static final String EVENT_DID_CLOSE_MODAL = "feelGoodManager_did_close_modal";

    public FeelGoodModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("EVENT_DID_CLOSE_MODAL", EVENT_DID_CLOSE_MODAL);
        return constants;
    }

    /**
     * Emits {taskId, success} to JS listeners of EVENT_DID_CLOSE_MODAL. Both dialog flows call it
     * from didClose, so the close result reaches JS separately from the promise those calls
     * return.
     */
    private void sendDidCloseEvent(boolean success, String taskId) {
        ReactApplicationContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            WritableMap map = Arguments.createMap();
            map.putString("taskId", taskId);
            map.putBoolean("success", success);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(EVENT_DID_CLOSE_MODAL, map);
        }
    }

    /**
     * 初始化
     * @param readableMap
     * @param promise
     */
    @ReactMethod
    public void init(ReadableMap readableMap, Promise promise) {
        // A missing or empty appKey rejects with code "-1" before any other field is read.
        String appKey = readableMap.hasKey("appKey") ? readableMap.getString("appKey") : "";
        if (TextUtils.isEmpty(appKey)) {
            promise.reject("-1", "appKey can not be empty");
            return;
        }

        String deviceID = readableMap.hasKey("deviceId") ? readableMap.getString("deviceId") : "";
        String userID = "";
        // userId may arrive as a number or a string. A number is read as a JS double and
        // stringified as a whole number, e.g. 42 becomes "42" and 5000000000 stays "5000000000".
        if (readableMap.getType("userId") == ReadableType.Number) {
            userID = String.valueOf((long) readableMap.getDouble("userId"));
        } else {
            userID = readableMap.getString("userId");
        }

        String userName = readableMap.getString("userName");
        ReadableMap readableMapExtra = null;
        // extraParams is used only when it is a map; any other type is silently treated as absent
        // rather than rejected.
        if (readableMap.hasKey("extraParams") && readableMap.getType("extraParams") == ReadableType.Map) {
            readableMapExtra = readableMap.getMap("extraParams");
        }

        // A missing or empty deviceId falls back to TeaAgent's server device id. The check below runs
        // after this fallback, so only a still-empty id rejects.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = TeaAgent.getServerDeviceId();
        }
        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(userID)) {
            promise.reject("-1", "deviceId or userId can not be empty");
            return;
        }

        // The config is stored only after all checks pass, and the promise then resolves with
        // true.
        FeelGood.setConfig(appKey, deviceID,userID, userName, ReactArgumentUtil.readableMap2HashMap(readableMapExtra));
        promise.resolve(true);
    }

    /**
     * 根据触发事件获取数据并打开问卷，问卷在dialog中在native层打开。
     * @param eventName
     * @param readableMap
     * @param promise
     */
    @ReactMethod
    public void triggerEventAndOpenWithEvent(final String eventName, final ReadableMap readableMap, final Promise promise) {
        // The dialog needs the current activity, so the activity check, the rejection and the SDK
        // call all run on the UI thread. Once the SDK call is made, the promise is settled later
        // from the SDK callbacks.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    promise.reject(new Exception("activity is null"));
                    return;
                }

                ADFeelGoodOpenMondel adFeelGoodOpenMondel = FeelGood.createOpenMondel(activity, readableMap);
                // The window callback only logs that the dialog window was set up.
                adFeelGoodOpenMondel.setWindowCallback(new IWindowCallback() {
                    @Override
                    public void onWindowSetup(Window window) {
                        Logger.d(TAG, "IWindowCallback: onWindowSetup");
                    }
                });
                // The promise settles in reportCompletion, with either the fetched survey data or
                // the SDK's error code and message. The dialog's close is reported separately
                // through sendDidCloseEvent.
                ADFeelGoodManager.getInstance().triggerEventAndOpenWithEvent(eventName, adFeelGoodOpenMondel, new FeelGoodCallBack() {
                    @Override
                    public boolean willOpen(String taskID) {
                        // Answers true for every taskID, as openWithEvent does.
                        Logger.d(TAG, "triggerEventAndOpenWithEvent(): 即将打开dialog taskID="+taskID);
                        return true;
                    }

                    @Override
                    public void didOpen(String taskID) {
                        Logger.d(TAG, "triggerEventAndOpenWithEvent(): 已经打开dialog taskID=" + taskID);
                    }

                    @Override
                    public void didClose(boolean success, String taskID) {
                        Logger.d(TAG, "triggerEventAndOpenWithEvent(): 关闭弹框，选择结果"+success+" taskID="+taskID);
                        sendDidCloseEvent(success, taskID);
                    }

                    @Override
                    public void reportCompletion(boolean success, SurveyResponse response, int errCode, String errMsg) {
                        Logger.d(TAG, "triggerEventAndOpenWithEvent(): 网络请求结果：success="+success+" errorCode="+errCode+" msg="+errMsg);
                        if (success) {
                            // A success flag with missing data still rejects, so a resolved
                            // promise always carries a converted survey map.
                            if (response == null || response.data == null) {
                                promise.reject(new Exception("survey data is error"));
                            } else {
                                promise.resolve(FeelGood.surveyResponse2WritableMap(response));
                            }
                        } else {
                            promise.reject(String.valueOf(errCode), errMsg);
                        }
                    }

                    @Override
                    public void openError(int code, String msg, String taskID) {
                        // In this flow an open error is only logged; the result JS sees comes from
                        // reportCompletion.
                        Log.e(TAG, "triggerEventAndOpenWithEvent(): webView请求错误：code="+code+" msg="+msg+" taskID="+taskID);
                    }

                    @Override
                    public boolean onMessage(WebView view, String message) {
                        Logger.d(TAG, "onMessage ===" + message);
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 触发某个事件，发送网络请求，获取任务数据列表
     * @param eventName
     * @param readableMap
     * @param promise
     */
    @ReactMethod
    public void triggerEvent(String eventName, ReadableMap readableMap, final Promise promise) {
        // Runs on the calling thread. The extra params go to the SDK as a HashMap, and the promise
        // resolves with the converted response or rejects with the error code as a string.
        ADFeelGoodManager.getInstance().triggerEvent(eventName, ReactArgumentUtil.readableMap2HashMap(readableMap), new TrigeerEventCallBack() {
            @Override
            public void onSuccess(SurveyResponse surveyResponse) {
                promise.resolve(FeelGood.surveyResponse2WritableMap(surveyResponse));
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }
        });
    }

    /**
     * 打开问卷，问卷在dialog中在native层打开。结果回调
     * @param readableSurveyMap
     * @param readableOptionsMap
     * @param promise
     */
    @ReactMethod
    public void openWithEvent(ReadableMap readableSurveyMap, final ReadableMap readableOptionsMap, final Promise promise) {
        // The input is a map like the one triggerEvent resolves with, converted back by
        // FeelGood.readableMap2SurveyResponse. A failed conversion rejects before any UI work
        // starts.
        final SurveyResponse surveyResponse = FeelGood.readableMap2SurveyResponse(readableSurveyMap);
        if (surveyResponse == null || surveyResponse.data == null) {
            promise.reject(new Exception("survey data error"));
            return;
        }

        // Both lists empty means there is nothing to show; for example, a result with taskList []
        // and delayTaskList [] rejects here.
        if (surveyResponse.data.taskList.size() == 0 && surveyResponse.data.delayTaskList.size() == 0) {
            promise.reject(new Exception("no task, can not open"));
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    // Rejects with code "-2", while triggerEventAndOpenWithEvent rejects a missing
                    // activity with a bare exception.
                    promise.reject("-2", "activity is null");
                    return;
                }

                ADFeelGoodOpenMondel adFeelGoodOpenMondel = FeelGood.createOpenMondel(activity, readableOptionsMap);

                ADFeelGoodManager.getInstance().openWithEvent(surveyResponse, adFeelGoodOpenMondel, new OpenEventCallBack() {
                    @Override
                    public boolean willOpen(String taskID) {
                        Log.e(TAG, "openWithEvent(): 即将打开dialog taskID=" + taskID);
                        return true;
                    }

                    @Override
                    public void didOpen(String taskID) {
                        Log.e(TAG, "openWithEvent(): 已经打开dialog taskID=" + taskID);

                        // This flow resolves as soon as the dialog opens, with code 0 and the task
                        // id; the close result arrives later as the device event.
                        WritableMap map = Arguments.createMap();
                        map.putInt("code", 0);
                        map.putString("taskId", taskID);
                        map.putString("message", "success");

                        promise.resolve(map);
                    }

                    @Override
                    public void didClose(boolean success, String taskID) {
                        Log.e(TAG, "openWithEvent(): 关闭弹框，选择结果" + success + " taskID=" + taskID);

                        sendDidCloseEvent(success, taskID);
                    }

                    @Override
                    public void openError(int code, String msg, String taskID) {
                        Log.e(TAG, "openWithEvent(): webView请求错误：code="+code+" msg="+msg+" taskID="+taskID);

                        WritableMap map = Arguments.createMap();
                        map.putInt("code", code);
                        map.putString("message", msg);
                        map.putString("taskId", taskID);

                        // Rejects with the SDK's message plus a userInfo map holding the code, the
                        // message and the task id, so JS can tell which task failed.
                        promise.reject(new Exception(msg), map);
                    }

                    @Override
                    public boolean onMessage(WebView webView, String message) {
                        Log.e(TAG, "onMessage ===" + message);
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 加载网页
     * @param readableSurveyMap
     * @param readableOptionsMap
     * @param viewTag
     * @param promise
     */
    @ReactMethod
    public void loadWebViewWithTask(ReadableMap readableSurveyMap, ReadableMap readableOptionsMap, final int viewTag, final Promise promise) {
        // Task selection and options are resolved up front by FeelGood.createWebViewMondel; null
        // means the data holds no usable task.
        final WebViewOpenMondel webViewOpenMondel = FeelGood.createWebViewMondel(readableSurveyMap, readableOptionsMap);
        if (webViewOpenMondel == null) {
            promise.reject(new Exception("survey data error"));
            return;
        }

        // A UIBlock runs on the UI thread after pending view operations have been applied, so a
        // view created in the same JS batch can already be resolved by its tag.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View reactView = nativeViewHierarchyManager.resolveView(viewTag);
                try {
                    // The tag may belong to a wrapper view, so the search walks its subtree for
                    // the first RNFeelGoodWebView.
                    RNFeelGoodWebView webView = findFeelGoodWebView(reactView);
                    if (webView != null) {
                        // Loads with the config stored by init and resolves with the chosen task
                        // id; any exception while loading rejects the promise instead.
                        webView.createWebView(ADFeelGoodManager.getInstance().getAdFeelGoodConfig(), webViewOpenMondel);

                        WritableMap map = Arguments.createMap();
                        map.putString("taskId", webViewOpenMondel.getTaskID());

                        promise.resolve(map);
                    } else {
                        promise.reject(new Exception("can not find RNFeelGoodWebView"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(e);
                }
            }
        });
    }

    @ReactMethod
    public void reloadWebView(final int viewTag) {
        // There is no promise here: a missing web view is ignored and an exception is only
        // printed.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View reactView = nativeViewHierarchyManager.resolveView(viewTag);
                try {
                    RNFeelGoodWebView webView = findFeelGoodWebView(reactView);
                    if (webView != null) {
                        webView.reload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void resetWebViewForm(final int viewTag) {
        // Uses the same lookup as reloadWebView, but calls resetForm on the web view that is
        // found.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View reactView = nativeViewHierarchyManager.resolveView(viewTag);
                try {
                    RNFeelGoodWebView webView = findFeelGoodWebView(reactView);
                    if (webView != null) {
                        webView.resetForm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Depth-first, pre-order search in which the root is checked first, then each child's subtree
     * in index order, and the first match wins. For example, if child 0 contains a nested
     * RNFeelGoodWebView and child 1 is itself one, the nested one is returned.
     */
    private RNFeelGoodWebView findFeelGoodWebView(View rootView) {
        if (rootView == null) {
            return null;
        }
        if (rootView instanceof RNFeelGoodWebView) {
            return (RNFeelGoodWebView) rootView;
        } else if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                RNFeelGoodWebView webView = findFeelGoodWebView(view);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    @ReactMethod
    public void closeTask() {
        // Posted to the UI thread, like the calls that open dialogs.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ADFeelGoodManager.getInstance().closeTask();
            }
        });
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module; it matches TAG.
        return "FeelGoodManager";
    }
}
