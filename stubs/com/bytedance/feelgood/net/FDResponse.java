// Stand-in for the FeelGood SDK's FDResponse (maker's SDK, not fetched): one HTTP answer (code 200 on success).
package com.bytedance.feelgood.net;

public class FDResponse {
    public final String url;
    public final int code;
    public final String errMsg;
    public final String body;

    public FDResponse(String url, int code, String errMsg, String body) {
        this.url = url;
        this.code = code;
        this.errMsg = errMsg;
        this.body = body;
    }
}
