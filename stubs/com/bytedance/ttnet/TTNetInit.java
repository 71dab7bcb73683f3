// Stand-in for the network SDK's TTNetInit (maker's SDK, not fetched): keeps the app's depend object and hooks
// (requests go through OkHttp in RetrofitUtils); the depend's config servers are never contacted.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.http.HttpRequestInfo;

public class TTNetInit {
    private static ITTNetDepend sDepend;

    public static void setTTNetDepend(ITTNetDepend depend) {
        sDepend = depend;
    }

    public static ITTNetDepend getTTNetDepend() {
        return sDepend;
    }

    public static void tryInitTTNet(Context context, Application app,
                                    NetworkParams.ApiProcessHook<HttpRequestInfo> apiHook,
                                    NetworkParams.MonitorProcessHook<HttpRequestInfo> monitorHook,
                                    Object extra, boolean mainProcess, boolean delayInit) {
        NetworkParams.setApiProcessHook(apiHook);
        NetworkParams.setMonitorProcessHook(monitorHook);
        Log.i("TTNetInit", "tryInitTTNet aid=" + (sDepend == null ? 0 : sDepend.getAppId())
                + " mainProcess=" + mainProcess);
    }

    public static void preInitCronetKernel() {
        Log.i("TTNetInit", "preInitCronetKernel");
    }
}
