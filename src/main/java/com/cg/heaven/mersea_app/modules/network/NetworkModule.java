/*
 * Exposes a native module named "NetworkModule" to JavaScript with two promise-based calls: an
 * INTERNET permission check and a reachability probe of a host. getConstants publishes the event
 * name and the three permission states, so JavaScript can compare against the same numbers these
 * methods resolve with. The probe runs on a shared thread pool. Once the host is non-empty, it
 * resolves true or false and never rejects.
 */
package com.cg.heaven.mersea_app.modules.network;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ThreadUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class NetworkModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "NetworkModule";
    public static final String TAG = "NetworkModule";

    //////////////////////////////////////////////// 常量 /////////////////////////////////////////////////////////
    // 事件值
    // - 权限变化事件
    public static final String EVENT_PERMISSION_CHANGE = "onNetworkPermissionChange";
    // 权限状态
    // - 未知
    public static final int PERMISSION_UNKNOWN = 0;
    // - 权限被限制
    public static final int PERMISSION_RESTRICTED = 1;
    // - 权限未被限制
    public static final int PERMISSION_NOT_RESTRICTED = 2;

    public NetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        constants.put("EVENT_PERMISSION_CHANGE", EVENT_PERMISSION_CHANGE);

        constants.put("PERMISSION_UNKNOWN", PERMISSION_UNKNOWN);
        constants.put("PERMISSION_RESTRICTED", PERMISSION_RESTRICTED);
        constants.put("PERMISSION_NOT_RESTRICTED", PERMISSION_NOT_RESTRICTED);

        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    //////////////////////////////////////////////网络权限/////////////////////////////////////////////////////////
    // - 检查网络权限
    @ReactMethod
    public void checkNetPermission(Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        // With a null context the check is skipped and the call resolves
        // PERMISSION_NOT_RESTRICTED. PERMISSION_UNKNOWN is never returned by this method.
        if (null != context) {
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
            if (result != PackageManager.PERMISSION_GRANTED) {
                promise.resolve(PERMISSION_RESTRICTED);
                return;
            }
        }

        promise.resolve(PERMISSION_NOT_RESTRICTED);
    }

    /////////////////////////////////////////////////ping//////////////////////////////////////////////////////////
    // - 执行 ping 检测用户与指定主机的网络是否可用
    @ReactMethod
    public void ping(String host, double timeout, final Promise promise) {
        if (TextUtils.isEmpty(host)) {
            promise.reject("-1", "host can not be empty");
            return;
        }

        ThreadUtil.runOnThreadPool(() -> {
            boolean pass = false;
            try {
                // Looks up every address of the host. The lookup can block, which is why this runs
                // on the pool thread. The loop stops at the first address that answers in time.
                InetAddress[] addressList = InetAddress.getAllByName(host);
                for (InetAddress address : addressList) {
                    // The JavaScript number is truncated to whole milliseconds, so 1500.9 becomes
                    // 1500. A negative value makes isReachable throw, which the catch turns into
                    // false.
                    if (address.isReachable((int) timeout)) {
                        pass = true;
                        break;
                    }
                }
            } catch (Throwable t) {
                // Failures such as an unknown host are only logged and leave pass false.
                Logger.d(TAG, t.getMessage());
            }

            promise.resolve(pass);
        });
    }
}
