// Stand-in for the FeelGood SDK's FeelGoodCallBack (maker's SDK, not fetched): trigger-and-open callbacks.
package com.bytedance.feelgood;

import com.bytedance.feelgood.entity.SurveyResponse;
import com.bytedance.feelgood.utils.OpenEventCallBack;

public interface FeelGoodCallBack extends OpenEventCallBack {
    void reportCompletion(boolean success, SurveyResponse response, int errCode, String errMsg);
}
