// Stand-in for the share SDK's IShareNetworkConfig (maker's SDK, not fetched): host hook, called members only.
package com.bytedance.ug.sdk.share.api.depend;

import org.json.JSONObject;

public interface IShareNetworkConfig {
    String getHost();

    String executeGet(int timeOut, String url) throws Exception;

    String executePost(int timeOut, String url, JSONObject params) throws Exception;

    int checkResponseException(Throwable throwable);
}
