// Stand-in for the FeelGood SDK's SurveyResponse (maker's SDK, not fetched): the survey server's answer to a trigger request.
package com.bytedance.feelgood.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<String> taskList = new ArrayList<>();
        public List<String> delayTaskList = new ArrayList<>();
        public Map<String, JSONObject> taskSettings = new LinkedHashMap<>();
    }

    /** Parses {code, msg, data: {task_list, delay_task_list, task_settings}}; code may be a number or a numeric string. */
    public static SurveyResponse parseJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        SurveyResponse response = new SurveyResponse();
        response.code = Integer.parseInt(root.getString("code"));
        response.msg = root.optString("msg");
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            response.data = new Data();
            readList(data.optJSONArray("task_list"), response.data.taskList);
            readList(data.optJSONArray("delay_task_list"), response.data.delayTaskList);
            JSONObject settings = data.optJSONObject("task_settings");
            if (settings != null) {
                JSONArray names = settings.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String id = names.getString(i);
                    response.data.taskSettings.put(id, settings.optJSONObject(id));
                }
            }
        }
        return response;
    }

    private static void readList(JSONArray array, List<String> out) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
    }
}
