/*
 * Converts React Native bridge data into org.json objects, or a map into a flat map of strings.
 * readableMap2Json and readableArray2Json choose a conversion by each entry's bridge type and call
 * each other for nested maps and arrays, so any depth of nesting is copied. A JSONException on one
 * entry is printed and only that entry is skipped, so conversion goes on with the rest.
 * readableMap2HashMap does not recurse: it makes one pass over the entries.
 */
package com.fendalia.modules.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 js 参数
 */
public class ReactArgumentUtil {

    /**
     * Null input gives null. Every number becomes a double, so 1 comes out as 1.0.
     */
    public static JSONObject readableMap2Json(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // The try sits inside the loop, so one rejected value drops only its own key.
            // JSONObject.put refuses a NaN or infinite double, for example.
            try {
                switch (readableMap.getType(key)) {
                    case Null:
                        // org.json removes a key when put is given null, so null-valued entries
                        // are missing from the result.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        // The nested result follows the same rules, so {"a":[{"b":1}]} becomes
                        // {"a":[{"b":1.0}]}.
                        jsonObject.put(key, readableMap2Json(readableMap.getMap(key)));
                        break;
                    case Array:
                        jsonObject.put(key, readableArray2Json(readableMap.getArray(key)));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Null input gives null. Indexes are kept, so element i of the input stays at i, and numbers
     * become doubles.
     */
    public static JSONArray readableArray2Json(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            try {
                switch (readableArray.getType(i)) {
                    case Null:
                        // Unlike the map case, the slot is kept, so [1, null, "x"] becomes [1.0,
                        // null, "x"] with length 3.
                        jsonArray.put(i, null);
                        break;
                    case Boolean:
                        jsonArray.put(i, readableArray.getBoolean(i));
                        break;
                    case Number:
                        // A NaN or infinite double makes put throw, which leaves index i unset.
                        jsonArray.put(i, readableArray.getDouble(i));
                        break;
                    case String:
                        jsonArray.put(i, readableArray.getString(i));
                        break;
                    case Map:
                        jsonArray.put(i, readableMap2Json(readableArray.getMap(i)));
                        break;
                    case Array:
                        jsonArray.put(i, readableArray2Json(readableArray.getArray(i)));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // After a failure, the next put at a higher index pads the gap, so later elements
                // still sit at their input positions.
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Every value is stringified with String.valueOf, so a null value becomes the string "null"
     * and nested values become their toString form. Null input gives null.
     */
    public static HashMap<String, String> readableMap2HashMap(ReadableMap readableMap) {
        if (readableMap != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = readableMap.getEntryIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Keys are copied as they are, and the bridge map gives each key once, so no entry
                // overwrites another.
                hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return hashMap;
        } else {
            return null;
        }
    }
}
