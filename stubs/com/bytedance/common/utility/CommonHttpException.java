// Stand-in for the maker's common-utility CommonHttpException (maker's SDK, not fetched): an HTTP failure with its status.
package com.bytedance.common.utility;

public class CommonHttpException extends Exception {
    private final int mResponseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
