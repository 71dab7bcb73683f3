// Stand-in for the FeelGood SDK's ADFeelGoodConfig (maker's SDK, not fetched): app and user identity sent with each request.
package com.bytedance.feelgood.entity;

import java.util.HashMap;

public class ADFeelGoodConfig {
    public final String appKey;
    public final String region;
    public final String deviceId;
    public final String userId;
    public final String userName;
    public final String version;
    public HashMap<String, String> userInfo;

    public ADFeelGoodConfig(String appKey, String region, String deviceId, String userId, String userName, String version) {
        this.appKey = appKey;
        this.region = region;
        this.deviceId = deviceId;
        this.userId = userId;
        this.userName = userName;
        this.version = version;
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
        this.userInfo = userInfo;
    }
}
