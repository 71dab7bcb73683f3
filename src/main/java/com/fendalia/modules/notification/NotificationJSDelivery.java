/*
 * Turns Android notification Bundles into JSON text and emits them to JavaScript through the
 * device event emitter, as "remoteNotificationReceived" for a received notification and as
 * "notificationActionReceived" for an action. Both notify methods build the payload with
 * convertJSON, which turns nested Bundles into nested objects, and then hand it to sendEvent.
 */
package com.fendalia.modules.notification;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends notification events to JS; each payload travels as a JSON string under "dataJSON".
 */
public class NotificationJSDelivery {
    private final ReactApplicationContext mReactContext;

    public NotificationJSDelivery(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    void sendEvent(String eventName, WritableMap params) {
        // Without an active Catalyst instance there is no JS side to receive the event, so it is
        // dropped here rather than queued for later.
        if (mReactContext.hasActiveCatalystInstance()) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    void notifyNotification(Bundle bundle) {
        WritableMap params = Arguments.createMap();
        params.putString("dataJSON", convertJSON(bundle));
        sendEvent("remoteNotificationReceived", params);
    }

    void notifyNotificationAction(Bundle bundle) {
        WritableMap params = Arguments.createMap();
        params.putString("dataJSON", convertJSON(bundle));
        sendEvent("notificationActionReceived", params);
    }

    String convertJSON(Bundle bundle) {
        try {
            return toJSONObject(bundle).toString();
        } catch (JSONException e) {
            // A JSONException yields null, so the "dataJSON" entry then carries a null string to
            // JS.
            return null;
        }
    }

    private JSONObject toJSONObject(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Nested Bundles recurse into nested objects. Other values go through JSONObject.wrap,
            // which returns null for a value it cannot wrap, and put with null removes the key, so
            // such entries are left out.
            json.put(key, value instanceof Bundle ? toJSONObject((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
