// Stand-in for the FeelGood SDK's TrigeerEventCallBack (maker's SDK, not fetched): result of a trigger request.
package com.bytedance.feelgood.utils;

import com.bytedance.feelgood.entity.SurveyResponse;

public interface TrigeerEventCallBack {
    void onSuccess(SurveyResponse response);

    void onFail(int errCode, String errMsg);
}
