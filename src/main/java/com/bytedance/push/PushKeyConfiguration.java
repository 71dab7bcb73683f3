/*
 * Supplies fixed push-channel credentials through the KeyConfiguration interface: each getter
 * wraps class constants into a new Pair or Triple on every call, so there is no mutable state and
 * no required call order.
 */
package com.bytedance.push;

import android.util.Pair;

import com.ss.android.push.Triple;
import com.ss.android.pushmanager.KeyConfiguration;

/**
 * desc: 第三方推送渠道的配置，统一在这里维护
 */
public class PushKeyConfiguration implements KeyConfiguration {

    // 小米Apppush 的配置
    public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";

    // VIVO PUSH配置
    public static final String VIVO_PUSH_APP_ID = "YOUR_VIVO_PUSH_APP_ID";
    public static final String VIVO_PUSH_APP_KEY = "YOUR_VIVO_PUSH_APP_KEY";


    public static final String MZ_PUSH_APP_ID = "YOUR_MZ_PUSH_APP_ID";
    public static final String MZ_PUSH_APP_KEY = "YOUR_MZ_PUSH_APP_KEY";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET";
    public static final String UMENG_CHANNEL = "umeng";

    public static final String ALIYUN_PUSH_APP_KEY = "";
    public static final String ALIYUN_PUSH_APPSECRET = "";

    // OPPO OPUSH配置
    public static final String OPPO_PUSH_APP_KEY = "YOUR_OPPO_PUSH_APP_KEY";
    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";


    @Override
    public Pair<String, String> getMiPushConfig() {
        // The pair puts the app id first and the app key second, and getMzPushConfig follows the
        // same order.
        return new Pair<>(MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
    }

    @Override
    public Pair<String, String> getMzPushConfig() {
        return new Pair<>(MZ_PUSH_APP_ID, MZ_PUSH_APP_KEY);
    }

    @Override
    public Pair<String, String> getOpPushConfig() {
        // The first element is the key and the second the secret, so callers read first and second
        // the same way as for the id/key pairs.
        return new Pair<>(OPPO_PUSH_APP_KEY, OPPO_PUSH_APPSECRET);
    }

    @Override
    public Triple<String, String, String> getUmPushConfig() {
        // The anonymous Triple returns the key, secret and channel as left, middle and right; each
        // call builds a new instance backed by the same constants.
        return new Triple<String, String, String>() {
            @Override
            public String getLeft() {
                return UMENG_APP_KEY;
            }

            @Override
            public String getMiddle() {
                return UMENG_APP_SECRET;
            }

            @Override
            public String getRight() {
                return UMENG_CHANNEL;
            }
        };
    }
}
