// Stand-in for the cloud-message SDK's ConsumerResult (maker's SDK, not fetched): a command's outcome.
package com.monitor.cloudmessage.entity;

import org.json.JSONObject;

public class ConsumerResult {
    private final boolean mSuccess;
    private final String mMsg;
    private final JSONObject mExtra;

    private ConsumerResult(boolean success, String msg, JSONObject extra) {
        mSuccess = success;
        mMsg = msg;
        mExtra = extra;
    }

    public static ConsumerResult build(boolean success, String msg, JSONObject extra) {
        return new ConsumerResult(success, msg, extra);
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "success=" + mSuccess + " msg=" + mMsg + " extra=" + mExtra;
    }
}
