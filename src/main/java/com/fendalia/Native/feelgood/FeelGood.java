/*
 * Static helpers that configure a survey SDK's singleton manager and convert survey data between
 * React Native bridge maps and the SDK's objects. surveyResponse2WritableMap and
 * readableMap2SurveyResponse mirror each other: task lists pass as string arrays, and each task
 * setting crosses the bridge as JSON text that is parsed back into an object. createWebViewMondel
 * builds on readableMap2SurveyResponse, choosing one task ID and its setting, while
 * createOpenMondel copies only the options JS supplied onto fresh SDK models.
 */
package com.fendalia.Native.feelgood;

import android.app.Activity;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.feelgood.entity.ADFeelGoodConfig;
import com.bytedance.feelgood.entity.ADFeelGoodOpenMondel;
import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.entity.WebViewOpenMondel;
import com.fendalia.Native.Utils.ColorUtil;
import com.fendalia.Native.Utils.ReactArgumentUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeelGood {

    /**
     * Installs the network service on the shared manager; SDK requests go through it.
     */
    public static void init () {
        ADFeelGoodManager.getInstance().setNetWorkService(new FeelGoodNetWorkService());
    }

    public static void setConfig(String appId, String appKey, String idfa, String channel, HashMap<String, String> userInfo) {
        // The second and last constructor arguments are fixed; only the IDs, channel and user info
        // come from the caller.
        ADFeelGoodConfig config = new ADFeelGoodConfig(appId, "cn", appKey, idfa, channel, "2.3.1");
        config.setUserInfo(userInfo);
        ADFeelGoodManager.getInstance().setAdFeelGoodConfig(config);
    }

    public static WritableMap surveyResponse2WritableMap(SurveyResponse response) {
        WritableMap writableMap = Arguments.createMap();
        WritableArray jsArray = Arguments.createArray();
        WritableArray jsDelayArray = Arguments.createArray();
        WritableMap settings = Arguments.createMap();
        // When the response or its data is null, empty arrays and an empty map are still returned,
        // so JS always sees all three keys.
        if (response != null && response.data != null) {
            // 封装taskList
            if (response.data.taskList != null) {
                for (String task : response.data.taskList) {
                    jsArray.pushString(task);
                }
            }
            // 封装delayTaskList
            if (response.data.delayTaskList != null) {
                for (String task : response.data.delayTaskList) {
                    jsDelayArray.pushString(task);
                }
            }
            // 封装 taskSettings
            if (response.data.taskSettings != null) {
                for (Map.Entry<String, JSONObject> entry : response.data.taskSettings.entrySet()) {
                    // Each setting object is stored as its JSON text, which
                    // readableMap2SurveyResponse parses back; a null setting becomes a null value.
                    settings.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }
        }
        writableMap.putArray("taskList", jsArray);
        writableMap.putArray("delayTaskList", jsDelayArray);
        writableMap.putMap("taskSettings", settings);
        return writableMap;
    }

    /**
     * Rebuilds the JSON layout that SurveyResponse.parseJson reads, with code "0" and msg
     * "success", and renames the camelCase JS keys to task_list, delay_task_list and
     * task_settings. Any exception while building or parsing is printed and gives null.
     */
    public static SurveyResponse readableMap2SurveyResponse(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }

        try {
            JSONObject response = new JSONObject();
            response.put("code", "0");
            response.put("msg", "success");
            ReadableArray taskList = readableMap.getArray("taskList");
            ReadableArray delayTaskList = readableMap.getArray("delayTaskList");
            ReadableMap taskSettings = readableMap.getMap("taskSettings");
            JSONObject data = new JSONObject();
            JSONArray taskListJS = new JSONArray();
            JSONArray delayTaskListJS = new JSONArray();
            JSONObject taskSettingsJS = new JSONObject();
            int index = 0;
            // Copies the entries in order, so index 0 stays the first task that
            // createWebViewMondel picks.
            while (index < taskList.size()) {
                taskListJS.put(taskList.getString(index));
                index++;
            }
            index = 0;
            while (index < delayTaskList.size()) {
                delayTaskListJS.put(delayTaskList.getString(index));
                index++;
            }
            ReadableMapKeySetIterator it = taskSettings.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                String setting = taskSettings.getString(key);
                // Reverses the toString done in surveyResponse2WritableMap: the text {"a":1}
                // becomes an object with a = 1, and text that isn't valid JSON throws and makes
                // the whole method return null.
                JSONObject jsonObject = new JSONObject(setting);
                taskSettingsJS.put(key, jsonObject);
            }
            data.put("task_list", taskListJS);
            data.put("delay_task_list", delayTaskListJS);
            data.put("task_settings", taskSettingsJS);
            response.put("data", data);
            return SurveyResponse.parseJson(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ADFeelGoodOpenMondel createOpenMondel(Activity activity, ReadableMap readableMap) {
        // Starts from an SDK model with a fixed second argument; only keys that JS actually sends
        // override its defaults. Here bgColor must be a number, unlike createWebViewMondel, which
        // also accepts a string.
        ADFeelGoodOpenMondel openMondel = new ADFeelGoodOpenMondel(activity, true);
        if (readableMap != null) {
            if (readableMap.hasKey("needLoading")) {
                openMondel.setNeedLoading(readableMap.getBoolean("needLoading"));
            }
            if (readableMap.hasKey("timeout")) {
                openMondel.setTimeout(readableMap.getDouble("timeout"));
            }
            if (readableMap.hasKey("bgColor")) {
                openMondel.setBgColor(readableMap.getInt("bgColor"));
            }
            if (readableMap.hasKey("extraParams")) {
                openMondel.setExtraParams(ReactArgumentUtil.readableMap2HashMap(readableMap.getMap("extraParams")));
            }
        }
        return openMondel;
    }

    public static WebViewOpenMondel createWebViewMondel(ReadableMap readableMapSurveyResponse, ReadableMap readableMap) {
        // Returns null when the conversion fails or when neither task list has an entry.
        SurveyResponse surveyResponse = readableMap2SurveyResponse(readableMapSurveyResponse);
        if (surveyResponse == null) return null;

        WebViewOpenMondel webViewMondel = new WebViewOpenMondel();

        JSONObject taskSetting = null;
        String taskId = null;
        if (surveyResponse.data != null && ( (surveyResponse.data.taskList != null && surveyResponse.data.taskList.size() > 0) || (surveyResponse.data.delayTaskList != null && surveyResponse.data.delayTaskList.size() > 0) ) ) {
            // The first regular task is preferred, and the delayed list is used only when the
            // regular one is null or empty: taskList [] with delayTaskList ["t7"] gives taskId
            // "t7". Its setting is looked up by that ID and stays null when absent.
            if (surveyResponse.data.taskList != null && surveyResponse.data.taskList.size() > 0 )
                taskId = surveyResponse.data.taskList.get(0);
            else
                taskId = surveyResponse.data.delayTaskList.get(0);

            if (surveyResponse.data.taskSettings != null && !surveyResponse.data.taskSettings.isEmpty()) {
                taskSetting = surveyResponse.data.taskSettings.get(taskId);
            }
        } else {
            return null;
        }

        webViewMondel.setTaskID(taskId);
        webViewMondel.setTaskSetting(taskSetting);

        if (readableMap != null) {
            if (readableMap.hasKey("showLocalSubmitRecord")) {
                webViewMondel.setShowLocalSubmitRecord(readableMap.getBoolean("showLocalSubmitRecord"));
            }
            if (readableMap.hasKey("isExpired")) {
                webViewMondel.setIs_expired(readableMap.getBoolean("isExpired"));
            }
            if (readableMap.hasKey("bgColor")) {
                // A numeric bgColor is used as is, and any other type is read as a string and
                // converted by ColorUtil.parseRgbaColor.
                if (readableMap.getType("bgColor") == ReadableType.Number) {
                    webViewMondel.setBgColor(readableMap.getInt("bgColor"));
                } else {
                    webViewMondel.setBgColor(ColorUtil.parseRgbaColor(readableMap.getString("bgColor")));
                }
            }
        }
        return webViewMondel;
    }

}
