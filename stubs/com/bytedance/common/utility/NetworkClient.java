// Stand-in for the maker's common-utility NetworkClient (maker's SDK, not fetched): the default HTTP client the
// SDKs share; the app sets it (SSNetworkClient).
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static NetworkClient sDefault;

    public static class ReqContext {
        public boolean addCommonParams;
    }

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public abstract String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers,
                                ReqContext reqContext) throws CommonHttpException;

    public abstract String post(String url, byte[] data, Map<String, String> headers, ReqContext reqContext)
            throws CommonHttpException;
}
