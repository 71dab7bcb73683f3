// Stand-in for the network SDK's NetworkParams (maker's SDK, not fetched): the app's request and monitor hooks.
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

public class NetworkParams {
    private static ApiProcessHook<?> sApiProcessHook;
    private static MonitorProcessHook<?> sMonitorProcessHook;

    public interface ApiProcessHook<T> {
        String addRequestVertifyParams(String url, boolean addCommon, Object... extra);

        void handleApiError(String url, Throwable t, long time, T info);

        void handleApiOk(String url, long time, T info);

        Map<String, String> getCommonParamsByLevel(int level);

        String addCommonParams(String url, boolean addCommon);

        void putCommonParams(Map<String, String> params, boolean pureDeviceId);

        void onTryInit();
    }

    public interface MonitorProcessHook<T> {
        void monitorApiError(long duration, long sendTime, String url, String traceCode, T info, Throwable t);

        void monitorApiOk(long duration, long sendTime, String url, String traceCode, T info);
    }

    public static void setApiProcessHook(ApiProcessHook<?> hook) {
        sApiProcessHook = hook;
    }

    public static ApiProcessHook<?> getApiProcessHook() {
        return sApiProcessHook;
    }

    public static void setMonitorProcessHook(MonitorProcessHook<?> hook) {
        sMonitorProcessHook = hook;
    }

    public static MonitorProcessHook<?> getMonitorProcessHook() {
        return sMonitorProcessHook;
    }
}
