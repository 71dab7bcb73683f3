/*
 * Carries out the generic NetworkClient GET and POST calls through Retrofit services built by
 * RetrofitUtils. Each call first splits the full URL with parseUrl into a base URL and an encoded
 * path plus query. The base URL is used to create an ICommonApi service, and the path is passed as
 * the relative request path. Header maps become Retrofit Header lists, and ReqContext decides
 * whether common params are added. The two post overloads wrap every failure in
 * CommonHttpException, while get lets exceptions propagate unchanged.
 */
package com.fendalia.modules.commonservice.network;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.article.common.network.ICommonApi;
import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SSNetworkClient extends NetworkClient {
    /**
     * A null map stays null rather than becoming an empty list; header order follows the map's own
     * iteration order.
     */
    private static List<Header> convertHeaders(Map<String, String> headerMap) {
        if (headerMap == null) return null;
        List<Header> ret = new ArrayList<>();
        for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
            ret.add(new Header(headerEntry.getKey(), headerEntry.getValue()));
        }
        return ret;
    }

    // Splits a URL into <base url, path with query>, the path and query kept encoded as given
    private static Pair<String, String> parseUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        StringBuilder builder = new StringBuilder();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        // Without a host, as in a relative URL, the base URL stays empty; the scheme is only
        // written together with a host.
        if (host != null) {
            if (scheme != null) {
                builder.append(scheme).append("://");
            }
            builder.append(host);
            if (port > 0) {
                builder.append(':').append(port);
            }
        }

        String baseUrl = builder.toString();

        // Encoded forms keep percent escapes exactly as written instead of decoding them and
        // letting them be re-encoded later.
        String path = uri.getEncodedPath();

        String query = uri.getEncodedQuery();

        if (query != null) {
            path = path + "?" + query;
        }

        return new Pair<>(baseUrl, path);
    }

    @Override
    public String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception {
        Pair<String, String> parsed = parseUrl(url);

        String baseUrl = parsed.first;

        String subUrl = parsed.second;

        ICommonApi commonApi = RetrofitUtils.createSsService(baseUrl, ICommonApi.class);

        // The boolean is false whenever reqContext is null; body() gives the response body string
        // returned to the caller.
        return commonApi.get(-1,
                subUrl,
                convertHeaders(headers),
                reqContext != null && reqContext.addCommonParams
        ).execute().body();
    }

    @Override
    public String post(String url, List<Pair<String, String>> parameters, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        try {
            Pair<String, String> parsed = parseUrl(url);

            String baseUrl = parsed.first;

            String subUrl = parsed.second;

            ICommonApi commonApi = RetrofitUtils.createSsService(baseUrl, ICommonApi.class);

            // LinkedHashMap keeps parameter order in the form body, but a repeated key keeps only
            // its last value, placed where the key first appeared.
            Map<String, String> bodyParams = new LinkedHashMap<>();
            if (parameters != null) {
                for (Pair<String, String> param : parameters) {
                    bodyParams.put(param.first, param.second);
                }
            }

            return commonApi.postForm(-1,
                    subUrl,
                    bodyParams,
                    convertHeaders(headers),
                    reqContext != null && reqContext.addCommonParams
            ).execute().body();
        } catch (Exception e) {
            // Only HttpResponseException keeps its HTTP status; parse, I/O and all other failures
            // map to status 0.
            if (e instanceof HttpResponseException) {
                throw new CommonHttpException(((HttpResponseException) e).getStatusCode(), e.getMessage());
            } else {
                throw new CommonHttpException(0, e.getMessage());
            }
        }
    }

    @Override
    public String post(String url, byte[] paramData, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        try {
            Pair<String, String> parsed = parseUrl(url);

            String baseUrl = parsed.first;

            String subUrl = parsed.second;

            ICommonApi commonApi = RetrofitUtils.createSsService(baseUrl, ICommonApi.class);

            // Content-Type is taken out of the header map and carried as the body's mime type
            // instead of as a plain header. remove alters the caller's map. With no headers, the
            // mime type is null.
            String mimeType = null;
            if (headers != null) {
                mimeType = headers.get("Content-Type");
                headers.remove("Content-Type");
            }

            return commonApi.postData(-1,
                    subUrl,
                    new TypedByteArray(mimeType, paramData),
                    convertHeaders(headers),
                    reqContext != null && reqContext.addCommonParams
            ).execute().body();
        } catch (Exception e) {
            if (e instanceof HttpResponseException) {
                throw new CommonHttpException(((HttpResponseException) e).getStatusCode(), e.getMessage());
            } else {
                throw new CommonHttpException(0, e.getMessage());
            }
        }
    }
}
