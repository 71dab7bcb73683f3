/*
 * Provides the survey SDK's HTTP transport. Each executeGet or exexutePost call starts an
 * AsyncTask that performs the request through SSNetworkClient's default client on a background
 * thread. The task then hands an FDResponse to the SDK callback on the main thread. Success and
 * failure both arrive as an FDResponse rather than as thrown exceptions.
 */
package com.fendalia.modules.feelgood;

import android.os.AsyncTask;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.feelgood.net.FDResponse;
import com.bytedance.feelgood.net.INetWorkService;
import com.bytedance.feelgood.net.ResponeCallback;
import com.fendalia.modules.commonservice.network.SSNetworkClient;

import java.util.Map;

public class FeelGoodNetWorkService implements INetWorkService {
    @Override
    public void executeGet(String url, Map<String, String> header, ResponeCallback callback) throws Exception {
        // execute() uses AsyncTask's default serial executor, so requests run one at a time in
        // submission order.
        new NetRequestTask(NetRequestTask.METHOD_GET, url, header, null, callback).execute();
    }

    @Override
    public void exexutePost(String url, Map<String, String> header, String bodyRawString, ResponeCallback callback) throws Exception {
        new NetRequestTask(NetRequestTask.METHOD_POST, url, header, bodyRawString, callback).execute();
    }

    private static class NetRequestTask extends AsyncTask<String, Void, FDResponse> {
        public static final int METHOD_GET = 0;
        public static final int METHOD_POST = 1;
        private final int mMethod;
        private final String mUrl;
        private final Map<String, String> mHeaders;
        private final String mBody;
        private final ResponeCallback mCallback;

        public NetRequestTask(int method, String url, Map<String, String> headers, String body, ResponeCallback callback) {
            mMethod = method;
            mUrl = url;
            mHeaders = headers;
            mBody = body;
            mCallback = callback;
        }

        @Override
        protected FDResponse doInBackground(String... strings) {
            // The status stays 200 when the request returns normally. A CommonHttpException
            // supplies its response code, and any other exception gives 0; in both failure cases
            // the exception message becomes errMsg and the body stays null.
            int code = 200;
            String rsp = null;
            String errMsg = null;
            try {
                if (mMethod == METHOD_GET) {
                    rsp = SSNetworkClient.getDefault().get(mUrl, mHeaders, null);
                } else {
                    // A null POST body is sent as zero bytes.
                    String body = mBody == null ? "" : mBody;
                    rsp = SSNetworkClient.getDefault().post(mUrl, body.getBytes(), mHeaders, null);
                }
            } catch (Exception e) {
                errMsg = e.getMessage();
                if (e instanceof CommonHttpException) {
                    code = ((CommonHttpException) e).getResponseCode();
                } else {
                    code = 0;
                }
            }
            return new FDResponse(mUrl, code, errMsg, rsp);
        }

        @Override
        protected void onPostExecute(FDResponse response) {
            // Runs on the main thread; a null callback or response drops the result.
            if (mCallback != null && response != null) {
                mCallback.sendRespone(response);
            }
        }
    }
}
