/*
 * Converts between React Native bridge values and the survey SDK's entity types, and stores
 * configuration on the ADFeelGoodManager singleton. surveyResponse2WritableMap and
 * readableMap2SurveyResponse undo each other for the task lists and task settings. Settings travel
 * to JS as JSON strings and are parsed back into JSONObjects on the way in, so a response handed
 * to JS can be passed back unchanged. createOpenMondel builds dialog options, and
 * createWebViewMondel reuses readableMap2SurveyResponse to pick one task for the embedded web
 * view. Every method is static and keeps no state of its own.
 */
package com.fendalia.modules.feelgood;

import android.app.Activity;

import com.bytedance.feelgood.ADFeelGoodManager;
import com.bytedance.feelgood.entity.ADFeelGoodConfig;
import com.bytedance.feelgood.entity.ADFeelGoodOpenMondel;
import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.entity.WebViewOpenMondel;
import com.fendalia.modules.utils.ColorUtil;
import com.fendalia.modules.utils.ReactArgumentUtil;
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
    public static void init() {
        // Registers FeelGoodNetWorkService as the SDK's network service, so the SDK's GET and POST
        // requests run through its AsyncTask.
        ADFeelGoodManager.getInstance().setNetWorkService(new FeelGoodNetWorkService());
    }

    /**
     * 设置初始化配置
     * @param appKey
     * @param deviceID
     * @param userID
     * @param userName
     * @param userInfo
     */
    public static void setConfig(String appKey, String deviceID,String userID, String userName, HashMap<String, String> userInfo) {
        // Builds the config from the caller's values plus two fixed strings, "cn" and "3.2.0".
        // FeelGoodModule.loadWebViewWithTask later reads this stored config back through
        // getAdFeelGoodConfig.
        ADFeelGoodConfig config = new ADFeelGoodConfig(appKey, "cn", deviceID, userID, userName, "3.2.0");
        // userInfo is whatever readableMap2HashMap returns for the JS extraParams map. init passes
        // null to it when extraParams is missing or is not a map.
        config.setUserInfo(userInfo);
        ADFeelGoodManager.getInstance().setAdFeelGoodConfig(config);
    }

    /**
     * surveyResponse to native map
     * @param response
     * @return
     */
    public static WritableMap surveyResponse2WritableMap(SurveyResponse response) {
        // The result always carries taskList, delayTaskList and taskSettings. A null response,
        // null data or null list just leaves the matching entry empty, so JS never has to check
        // for missing keys.
        WritableMap writableMap = Arguments.createMap();
        WritableArray arrayTaskList = Arguments.createArray();
        WritableArray arrayDelayTaskList = Arguments.createArray();
        WritableMap mapTaskSettings = Arguments.createMap();
        if (response != null && response.data != null) {
            if (response.data.taskList != null) {
                for (String task : response.data.taskList) {
                    arrayTaskList.pushString(task);
                }
            }
            if (response.data.delayTaskList != null) {
                for (String task : response.data.delayTaskList) {
                    arrayDelayTaskList.pushString(task);
                }
            }

            if (response.data.taskSettings != null) {
                for (Map.Entry<String, JSONObject> entry : response.data.taskSettings.entrySet()) {
                    // Each setting object is stored as its JSON text and a null setting as null.
                    // For example, {"a":1} becomes the string "{\"a\":1}", which
                    // readableMap2SurveyResponse parses back into an equal JSONObject.
                    mapTaskSettings.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }
        }

        writableMap.putArray("taskList", arrayTaskList);
        writableMap.putArray("delayTaskList", arrayDelayTaskList);
        writableMap.putMap("taskSettings", mapTaskSettings);
        return writableMap;
    }

    /**
     * native map to surveyResponse
     * @param readableMap
     * @return
     */
    public static SurveyResponse readableMap2SurveyResponse(ReadableMap readableMap) {
        // A null map yields null. Any exception below also yields null through the catch, for
        // example a missing list or taskSettings key, a non-string list item, or a settings value
        // that is not JSON object text.
        if (readableMap == null) {
            return null;
        }
        try {
            // Rebuilds the JSON that SurveyResponse.parseJson expects: an envelope with code "0"
            // and msg "success" around a data object. That object uses the snake_case keys
            // task_list, delay_task_list and task_settings instead of the camelCase keys used on
            // the JS side.
            JSONObject jsonResp = new JSONObject();
            jsonResp.put("code", "0");
            jsonResp.put("msg", "success");

            ReadableArray readableArray = readableMap.getArray("taskList");
            ReadableArray readableArrayDelay = readableMap.getArray("delayTaskList");
            ReadableMap readableMapTaskSettings = readableMap.getMap("taskSettings");

            JSONObject jsonData = new JSONObject();
            JSONArray jsonTaskList = new JSONArray();
            JSONArray jsonDelayTaskList = new JSONArray();
            JSONObject jsonTaskSettings = new JSONObject();
            for (int i = 0; i <readableArray.size(); i++) {
                String task = readableArray.getString(i);
                jsonTaskList.put(task);
            }
            for (int i = 0; i < readableArrayDelay.size(); i++) {
                String delayTask = readableArrayDelay.getString(i);
                jsonDelayTaskList.put(delayTask);
            }

            ReadableMapKeySetIterator iterator = readableMapTaskSettings.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = readableMapTaskSettings.getString(key);
                // Each settings value must be the JSON object text that surveyResponse2WritableMap
                // wrote; new JSONObject throws on anything else.
                JSONObject jsonValue = new JSONObject(value);
                jsonTaskSettings.put(key, jsonValue);
            }

            jsonData.put("task_list", jsonTaskList);
            jsonData.put("delay_task_list", jsonDelayTaskList);
            jsonData.put("task_settings", jsonTaskSettings);

            jsonResp.put("data", jsonData);

            return SurveyResponse.parseJson(jsonResp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * native map to ADFeelGoodOpenMondel
     * @param activity
     * @param readableMap
     * @return
     */
    public static ADFeelGoodOpenMondel createOpenMondel(Activity activity, ReadableMap readableMap) {
        // Options are applied only for keys present in the map. Absent keys, or a null map, leave
        // the values the constructor set from the activity and true.
        ADFeelGoodOpenMondel adFeelGoodOpenMondel = new ADFeelGoodOpenMondel(activity, true);
        if (readableMap != null) {
            if (readableMap.hasKey("needLoading")) {
                boolean needLoading = readableMap.getBoolean("needLoading");
                adFeelGoodOpenMondel.setNeedLoading(needLoading);
            }
            if (readableMap.hasKey("timeout")) {
                double timeout = readableMap.getDouble("timeout");
                adFeelGoodOpenMondel.setTimeout(timeout);
            }
            if (readableMap.hasKey("bgColor")) {
                // Here bgColor must be a number, because getInt does not parse a color string the
                // way createWebViewMondel does.
                int bgColor = readableMap.getInt("bgColor");
                adFeelGoodOpenMondel.setBgColor(bgColor);
            }
            if (readableMap.hasKey("extraParams")) {
                ReadableMap readableMapExtra = readableMap.getMap("extraParams");
                adFeelGoodOpenMondel.setExtraParams(ReactArgumentUtil.readableMap2HashMap(readableMapExtra));
            }
        }
        return adFeelGoodOpenMondel;
    }

    /**
     * native map to WebViewOpenMondel
     * @param readableSurveyMap
     * @param readableRNMondel
     * @return
     */
    public static WebViewOpenMondel createWebViewMondel(ReadableMap readableSurveyMap, ReadableMap readableRNMondel) {
        // Null survey data, data that fails to convert, or data with no task in either list all
        // give null. loadWebViewWithTask reports that null as "survey data error".
        SurveyResponse response = readableMap2SurveyResponse(readableSurveyMap);
        if (response == null) {
            return null;
        }
        WebViewOpenMondel mondel = new WebViewOpenMondel();
        if (response.data != null &&
                ((response.data.taskList != null && response.data.taskList.size() > 0) ||
                        (response.data.delayTaskList != null && response.data.delayTaskList.size() > 0))) {
            String taskID;
            // taskList takes priority over delayTaskList. With taskList ["a","b"] and
            // delayTaskList ["c"] the task is "a"; with an empty taskList it is "c". Only that one
            // task is loaded.
            if (response.data.taskList != null && response.data.taskList.size() > 0) {
                taskID = response.data.taskList.get(0);
            } else {
                taskID = response.data.delayTaskList.get(0);
            }
            JSONObject taskSettings = null;
            // Takes the setting keyed by taskID; null when there is none.
            if (response.data.taskSettings != null && !response.data.taskSettings.isEmpty()) {
                taskSettings = response.data.taskSettings.get(taskID);
            }
            mondel.setTaskID(taskID);
            mondel.setTaskSetting(taskSettings);
            if (readableRNMondel != null) {
                if (readableRNMondel.hasKey("showLocalSubmitRecord")) {
                    boolean showRecord = readableRNMondel.getBoolean("showLocalSubmitRecord");
                    mondel.setShowLocalSubmitRecord(showRecord);
                }
                if (readableRNMondel.hasKey("isExpired")) {
                    boolean expired = readableRNMondel.getBoolean("isExpired");
                    mondel.setIs_expired(expired);
                }

                if (readableRNMondel.hasKey("bgColor")) {
                    // bgColor may be a number, used directly as the color int, or a string, which
                    // is handed to ColorUtil.parseRgbaColor.
                    if (readableRNMondel.getType("bgColor") == ReadableType.Number) {
                        mondel.setBgColor(readableRNMondel.getInt("bgColor"));
                    } else {
                        mondel.setBgColor(ColorUtil.parseRgbaColor(readableRNMondel.getString("bgColor")));
                    }
                }
            }

            return mondel;
        }
        return null;
    }
}
