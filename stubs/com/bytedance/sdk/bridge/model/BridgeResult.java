// Stand-in for the JS-bridge SDK's BridgeResult (maker's SDK, not fetched): the code and data a page receives for one call.
package com.bytedance.sdk.bridge.model;

import org.json.JSONObject;

public class BridgeResult {
    public static final Companion Companion = new Companion();

    private int code;
    private JSONObject data;

    public enum CODE {
        SUCCESS(1), ERROR(0), NOT_FOUND(-2), PARAMS_ERROR(-3);

        private final int value;

        CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Companion {
        public BridgeResult createSuccessResult() {
            BridgeResult result = new BridgeResult();
            result.code = CODE.SUCCESS.getValue();
            return result;
        }

        public BridgeResult createErrorResult(int code) {
            BridgeResult result = new BridgeResult();
            result.code = code;
            return result;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
