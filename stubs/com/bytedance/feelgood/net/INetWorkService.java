// Stand-in for the FeelGood SDK's INetWorkService (maker's SDK, not fetched): the HTTP transport the app hands the SDK.
package com.bytedance.feelgood.net;

import java.util.Map;

public interface INetWorkService {
    void executeGet(String url, Map<String, String> header, ResponeCallback callback) throws Exception;

    void exexutePost(String url, Map<String, String> header, String bodyRawString, ResponeCallback callback) throws Exception;
}
