// Stand-in for the FeelGood survey SDK's ADFeelGoodManager (maker's SDK, not fetched): asks the survey server
// (System property feelgood.server.url, see server/SurveyServer) through the app's INetWorkService and shows
// a task's survey page in a plain dialog or in a given WebView.
package com.bytedance.feelgood;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.feelgood.entity.ADFeelGoodConfig;
import com.bytedance.feelgood.entity.ADFeelGoodOpenMondel;
import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.entity.WebViewOpenMondel;
import com.bytedance.feelgood.net.FDResponse;
import com.bytedance.feelgood.net.INetWorkService;
import com.bytedance.feelgood.net.ResponeCallback;
import com.bytedance.feelgood.utils.OpenEventCallBack;
import com.bytedance.feelgood.utils.TrigeerEventCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ADFeelGoodManager {
    public static final String SERVER_URL_PROPERTY = "feelgood.server.url";
    /** Name of the object survey pages post messages to: FeelGood.postMessage("submit" | "close"). */
    public static final String PAGE_INTERFACE = "FeelGood";

    private static final ADFeelGoodManager INSTANCE = new ADFeelGoodManager();

    private INetWorkService netWorkService;
    private ADFeelGoodConfig config;
    private Dialog currentDialog;

    public static ADFeelGoodManager getInstance() {
        return INSTANCE;
    }

    public void setNetWorkService(INetWorkService service) {
        netWorkService = service;
    }

    public void setAdFeelGoodConfig(ADFeelGoodConfig config) {
        this.config = config;
    }

    public ADFeelGoodConfig getAdFeelGoodConfig() {
        return config;
    }

    public void triggerEvent(String eventName, HashMap<String, String> params, final TrigeerEventCallBack callBack) {
        if (config == null) {
            callBack.onFail(-1, "config is not set");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("app_key", config.appKey).put("region", config.region).put("device_id", config.deviceId)
                    .put("user_id", config.userId).put("user_name", config.userName).put("sdk_version", config.version)
                    .put("event_id", eventName)
                    .put("user_info", config.userInfo == null ? null : new JSONObject(config.userInfo))
                    .put("params", params == null ? null : new JSONObject(params));
        } catch (Exception e) {
            callBack.onFail(-1, e.getMessage());
            return;
        }
        String server = System.getProperty(SERVER_URL_PROPERTY);
        request(server == null ? null : server + "/api/trigger", body.toString(), new ResponeCallback() {
            @Override
            public void sendRespone(FDResponse response) {
                if (response.code != 200) {
                    callBack.onFail(response.code, response.errMsg);
                    return;
                }
                SurveyResponse survey;
                try {
                    survey = SurveyResponse.parseJson(response.body);
                } catch (Exception e) {
                    callBack.onFail(-1, "bad survey response: " + e.getMessage());
                    return;
                }
                if (survey.code != 0) {
                    callBack.onFail(survey.code, survey.msg);
                } else {
                    callBack.onSuccess(survey);
                }
            }
        });
    }

    public void triggerEventAndOpenWithEvent(String eventName, final ADFeelGoodOpenMondel model, final FeelGoodCallBack callBack) {
        triggerEvent(eventName, model.extraParams, new TrigeerEventCallBack() {
            @Override
            public void onSuccess(SurveyResponse response) {
                callBack.reportCompletion(true, response, 0, null);
                String taskId = firstTask(response);
                if (taskId != null) {
                    open(taskId, model, callBack);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callBack.reportCompletion(false, null, errCode, errMsg);
            }
        });
    }

    public void openWithEvent(SurveyResponse response, ADFeelGoodOpenMondel model, OpenEventCallBack callBack) {
        String taskId = firstTask(response);
        if (taskId == null) {
            callBack.openError(-1, "no task", null);
            return;
        }
        open(taskId, model, callBack);
    }

    /** Loads one task's survey page into the given WebView; didOpen reports the load, openError a failure. */
    public void loadTaskInWebView(final WebView webView, ADFeelGoodConfig config, final WebViewOpenMondel model,
                                  final OpenEventCallBack callBack) {
        final String taskId = model.getTaskID();
        if (!callBack.willOpen(taskId)) {
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("expired", model.isExpired ? "1" : "0");
        query.put("show_record", model.showLocalSubmitRecord ? "1" : "0");
        final String url = surveyUrl(config, taskId, query);
        request(url, null, new ResponeCallback() {
            @Override
            public void sendRespone(FDResponse response) {
                if (response.code != 200) {
                    callBack.openError(response.code, response.errMsg, taskId);
                    return;
                }
                webView.setBackgroundColor(model.bgColor);
                showPage(webView, url, response.body, new PageInterface(webView, taskId, callBack, null));
                callBack.didOpen(taskId);
            }
        });
    }

    public void closeTask() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    private void open(final String taskId, final ADFeelGoodOpenMondel model, final OpenEventCallBack callBack) {
        if (!callBack.willOpen(taskId)) {
            return;
        }
        final String url = surveyUrl(config, taskId, model.extraParams);
        request(url, null, new ResponeCallback() {
            @Override
            public void sendRespone(FDResponse response) {
                Activity activity = model.activity;
                if (response.code != 200) {
                    callBack.openError(response.code, response.errMsg, taskId);
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    callBack.openError(-1, "activity is finishing", taskId);
                    return;
                }
                closeTask();
                final Dialog dialog = new Dialog(activity);
                WebView webView = new WebView(activity);
                webView.setBackgroundColor(model.bgColor);
                final PageInterface page = new PageInterface(webView, taskId, callBack, dialog);
                dialog.setContentView(webView);
                dialog.setOnDismissListener(d -> {
                    if (currentDialog == dialog) {
                        currentDialog = null;
                    }
                    callBack.didClose(page.submitted, taskId);
                });
                currentDialog = dialog;
                dialog.show();
                if (model.windowCallback != null) {
                    model.windowCallback.onWindowSetup(dialog.getWindow());
                }
                showPage(webView, url, response.body, page);
                callBack.didOpen(taskId);
            }
        });
    }

    private static void showPage(WebView webView, String url, String html, PageInterface page) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(page, PAGE_INTERFACE);
        webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
    }

    private static String firstTask(SurveyResponse response) {
        if (response == null || response.data == null) {
            return null;
        }
        if (!response.data.taskList.isEmpty()) {
            return response.data.taskList.get(0);
        }
        return response.data.delayTaskList.isEmpty() ? null : response.data.delayTaskList.get(0);
    }

    private static String surveyUrl(ADFeelGoodConfig config, String taskId, Map<String, String> query) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || taskId == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(server).buildUpon().appendPath("survey").appendPath(taskId);
        if (config != null) {
            builder.appendQueryParameter("app_key", config.appKey).appendQueryParameter("device_id", config.deviceId)
                    .appendQueryParameter("user_id", config.userId);
        }
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** GET when body is null, else POST, through the app's network service; failures come back as code 0. */
    private void request(String url, String body, ResponeCallback callback) {
        try {
            if (url == null) {
                throw new IllegalStateException(SERVER_URL_PROPERTY + " is not set");
            }
            if (netWorkService == null) {
                throw new IllegalStateException("network service is not set");
            }
            Map<String, String> headers = new HashMap<>();
            if (body == null) {
                netWorkService.executeGet(url, headers, callback);
            } else {
                headers.put("Content-Type", "application/json");
                netWorkService.exexutePost(url, headers, body, callback);
            }
        } catch (Exception e) {
            callback.sendRespone(new FDResponse(url, 0, e.getMessage(), null));
        }
    }

    /** What a survey page calls: "submit" marks the survey answered and closes it, "close" closes it. */
    public static class PageInterface {
        private final WebView webView;
        private final String taskId;
        private final OpenEventCallBack callBack;
        private final Dialog dialog;
        boolean submitted;

        PageInterface(WebView webView, String taskId, OpenEventCallBack callBack, Dialog dialog) {
            this.webView = webView;
            this.taskId = taskId;
            this.callBack = callBack;
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void postMessage(final String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callBack.onMessage(webView, message)) {
                        return;
                    }
                    if ("submit".equals(message)) {
                        submitted = true;
                    }
                    if ("submit".equals(message) || "close".equals(message)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        } else {
                            callBack.didClose(submitted, taskId);
                        }
                    }
                }
            });
        }
    }
}
