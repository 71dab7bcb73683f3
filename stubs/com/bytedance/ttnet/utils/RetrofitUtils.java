// Stand-in for the network SDK's RetrofitUtils (maker's SDK, not fetched): services and downloads carried out
// with OkHttp 3; an error status throws HttpResponseException, a transport failure NetworkExceptionImpl.
package com.bytedance.ttnet.utils;

import com.bytedance.article.common.network.ICommonApi;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.IDownloadPublisher;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.ttnet.org.chromium.net.impl.NetworkExceptionImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RetrofitUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static <S> S createSsService(String baseUrl, Class<S> service) {
        // Only ICommonApi is served by this stub, and any other service class throws
        // IllegalArgumentException; the SDK's createSsService instead builds a Retrofit service
        // for whatever interface it is given.
        if (service != ICommonApi.class) {
            throw new IllegalArgumentException("Unsupported service " + service);
        }
        return service.cast(new CommonApi(baseUrl));
    }

    /**
     * Downloads url into tmpDir and moves it to dir/name; progress (percent) goes to the publisher
     * with the given message. False when the body is larger than maxBytes.
     */
    public static boolean downloadFile(int maxBytes, String url, String dir, String tmpDir, String name,
                                       IDownloadPublisher<String> publisher, String progressMsg,
                                       List<Header> headers, Object requestInfo, Object extra, Object reqContext)
            throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        File tmp = new File(tmpDir, name + ".tmp");
        new File(tmpDir).mkdirs();
        boolean complete = false;
        try (Response response = execute(builder.build())) {
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    done += n;
                    if (done > maxBytes) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (publisher != null && percent != lastPercent) {
                        lastPercent = percent;
                        publisher.publishProgress(percent, progressMsg);
                    }
                }
            } catch (IOException e) {
                throw new NetworkExceptionImpl(e.getMessage(), e);
            }
            complete = true;
        } finally {
            if (!complete) {
                tmp.delete();
            }
        }
        File target = new File(dir, name);
        new File(dir).mkdirs();
        return (!target.exists() || target.delete()) && tmp.renameTo(target);
    }

    private static void addHeaders(Request.Builder builder, List<Header> headers) {
        if (headers != null) {
            for (Header h : headers) {
                builder.addHeader(h.getName(), h.getValue());
            }
        }
    }

    private static Response execute(Request request) throws IOException {
        Response response;
        try {
            response = sClient.newCall(request).execute();
        } catch (IOException e) {
            throw new NetworkExceptionImpl(e.getMessage(), e);
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpResponseException(response.code(), response.code() + " " + response.message());
        }
        return response;
    }

    private static class CommonApi implements ICommonApi {
        private final String mBaseUrl;

        CommonApi(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        private Call<String> call(int maxLength, String relativeUrl, RequestBody body, List<Header> headers,
                                  boolean addCommonParams) {
            return () -> {
                String url = mBaseUrl + relativeUrl;
                NetworkParams.ApiProcessHook<?> hook = NetworkParams.getApiProcessHook();
                if (addCommonParams && hook != null) {
                    url = hook.addCommonParams(url, true);
                }
                Request.Builder builder = new Request.Builder().url(url);
                addHeaders(builder, headers);
                if (body != null) {
                    builder.post(body);
                }
                try (Response response = execute(builder.build())) {
                    String text = response.body().string();
                    if (maxLength > 0 && text.length() > maxLength) {
                        throw new IOException("response longer than " + maxLength);
                    }
                    return new SsResponse<>(text);
                }
            };
        }

        @Override
        public Call<String> get(int maxLength, String relativeUrl, List<Header> headers, boolean addCommonParams) {
            return call(maxLength, relativeUrl, null, headers, addCommonParams);
        }

        @Override
        public Call<String> postForm(int maxLength, String relativeUrl, Map<String, String> fields,
                                     List<Header> headers, boolean addCommonParams) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return call(maxLength, relativeUrl, form.build(), headers, addCommonParams);
        }

        @Override
        public Call<String> postData(int maxLength, String relativeUrl, TypedByteArray body, List<Header> headers,
                                     boolean addCommonParams) {
            RequestBody data = RequestBody.create(MediaType.parse(body.mimeType()), body.getBytes());
            return call(maxLength, relativeUrl, data, headers, addCommonParams);
        }
    }
}
