/*
 * Sets up TTNet for the app: init registers the Cronet adapter and the TTNet depend, starts TTNet
 * with an API hook and a monitor hook, then preloads the Cronet kernel. The API hook adds common
 * params through AppLog and NetUtil and asks AppLog to wait for device init; the monitor hook does
 * nothing.
 */
package com.fendalia.modules.commonservice.network;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.fendalia.MainApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;

import java.util.Map;

public class TTNetHelper {

    /**
     * Shared by every request after init; only addCommonParams, putCommonParams and onTryInit do
     * real work, the rest return the URL, null or nothing.
     */
    private static final NetworkParams.ApiProcessHook<HttpRequestInfo> sApiProcessHook = new NetworkParams.ApiProcessHook<HttpRequestInfo>() {
        @Override
        public String addRequestVertifyParams(String url, boolean addCommon, Object... objects) {
            return url;
        }

        @Override
        public void handleApiError(String s, Throwable throwable, long l, HttpRequestInfo httpRequestInfo) {

        }

        @Override
        public void handleApiOk(String s, long l, HttpRequestInfo httpRequestInfo) {

        }

        @Override
        public Map<String, String> getCommonParamsByLevel(int i) {
            return null;
        }

        @Override
        public String addCommonParams(String url, boolean addCommon) {
            if (url != null) {
                if (url.indexOf("?aid=0") >= 0) {
                    url = url.replace("?aid=0", "?");
                } else if (url.indexOf("&aid=0") >= 0) {
                    url = url.replace("&aid=0", "");
                }
            }
            return AppLog.addCommonParams(url, addCommon);
        }

        @Override
        public void putCommonParams(Map<String, String> params, boolean pureDeviceId) {
            NetUtil.putCommonParams(params, pureDeviceId);
        }

        @Override
        public void onTryInit() {
            AppLog.tryWaitDeviceInit();
        }
    };

    /**
     * Both callbacks are empty, so API success and error reports are dropped.
     */
    private static final NetworkParams.MonitorProcessHook<HttpRequestInfo> sMonitorProcessHook = new NetworkParams.MonitorProcessHook<HttpRequestInfo>() {
        @Override
        public void monitorApiError(long l, long l1, String url, String s1, HttpRequestInfo httpRequestInfo, Throwable throwable) {

        }

        @Override
        public void monitorApiOk(long l, long l1, String url, String s1, HttpRequestInfo httpRequestInfo) {

        }
    };

    // initialize TTNet
    public static void init() {
        // The adapter and depend are registered before tryInitTTNet so they are in place when
        // TTNet starts, and the kernel preload runs last. An exception at any step skips the steps
        // after it, is printed, and never reaches the caller.
        try {
            CronetDependAdapter.inJect();
            TTNetInit.setTTNetDepend(TTNetDepend.inst());
            // The application object is passed as both context arguments.
            TTNetInit.tryInitTTNet(MainApplication.getInst(), MainApplication.getInst(), sApiProcessHook, sMonitorProcessHook, null, true, false);
            TTNetInit.preInitCronetKernel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
