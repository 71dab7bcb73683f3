// Stand-in for the Douyin open SDK's BaseResp (maker's SDK, not fetched): the Douyin app's answer.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;
    private final int mType;

    public BaseResp(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
