// Stand-in for the push SDK's BDPush and its push service (maker's SDK, not fetched). There is no
// push server: a test or the start command hands a clicked push in through clickPush. With
// PushStarter.mEnableAutoStart set, it starts itself with AppLog's ids once the device is registered.
package com.bytedance.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.push.configuration.AbsBDPushConfiguration;
import com.bytedance.push.starter.PushStarter;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BDPush {
    private static final PushService sPushService = new PushService();

    public static PushService getPushService() {
        return sPushService;
    }

    public static class PushService {
        private static final String TAG = "BDPush";
        private Map<String, String> mStartParams;
        private AbsBDPushConfiguration mConfiguration;

        /** Starts push for the device ids in params; null until started. */
        public void start(Map<String, String> params, boolean autoStart) {
            mStartParams = new HashMap<>(params);
            Log.i(TAG, "push started with " + mStartParams + ", autoStart=" + autoStart);
        }

        /** AppLog registered the device: push starts itself when auto-start is on. */
        public void onDeviceRegistered() {
            if (PushStarter.mEnableAutoStart) {
                Map<String, String> params = new HashMap<>();
                AppLog.getSSIDs(params);
                start(params, true);
            }
        }

        public Map<String, String> getStartParams() {
            return mStartParams;
        }

        public void trackClickPush(Context context, PushBody body, boolean fromNotification, JSONObject extra) {
            Log.i(TAG, "click reported: " + (body == null ? null : body.msgData) + ", fromNotification=" + fromNotification + ", extra=" + extra);
        }

        /** The user clicked a push: the app's click listener gets its body. */
        public JSONObject clickPush(Context context, JSONObject push) throws ReflectiveOperationException {
            return getConfiguration(context).getOnPushClickListener().onClickPush(context, 0, new PushBody(push));
        }

        /** The app's configuration, found by its fixed class name and built with the Application. */
        private AbsBDPushConfiguration getConfiguration(Context context) throws ReflectiveOperationException {
            if (mConfiguration == null) {
                mConfiguration = (AbsBDPushConfiguration) Class.forName("com.bytedance.push.BDPushConfiguration")
                        .getConstructor(Application.class)
                        .newInstance((Application) context.getApplicationContext());
            }
            return mConfiguration;
        }
    }
}
