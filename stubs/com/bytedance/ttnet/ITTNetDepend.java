// Stand-in for the network SDK's ITTNetDepend (maker's SDK, not fetched): the app's settings for the network SDK.
package com.bytedance.ttnet;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface ITTNetDepend {
    int getAppId();

    int getProviderInt(Context context, String key, int defValue);

    String getProviderString(Context context, String key, String defValue);

    void saveMapToProvider(Context context, Map<String, ?> params);

    boolean isPrivateApiAccessEnabled();

    int checkHttpRequestException(Throwable t, String[] remoteIp);

    void onAppConfigUpdated(Context context, JSONObject config);

    void onColdStartFinish();

    String executeGet(int maxLength, String url) throws Exception;

    void onNetConfigUpdate(JSONObject config, boolean localData);

    String getHostSuffix();

    String getCdnHostSuffix();

    String[] getConfigServers();

    String getApiIHostPrefix();

    Map<String, String> getHostReverseMap();

    ArrayList<String> getCookieFlushPathList();

    String getShareCookieMainDomain();

    Map<String, String> getTTNetServiceDomainMap();

    boolean isCronetPluginInstalled();
}
