// Stand-in for the FeelGood SDK's ADFeelGoodOpenMondel (maker's SDK, not fetched): how to show a survey dialog.
package com.bytedance.feelgood.entity;

import android.app.Activity;

import com.bytedance.feelgood.utils.IWindowCallback;

import java.util.HashMap;

public class ADFeelGoodOpenMondel {
    public final Activity activity;
    public boolean needLoading;
    public double timeout;
    public int bgColor = 0xFFFFFFFF;
    public HashMap<String, String> extraParams;
    public IWindowCallback windowCallback;

    public ADFeelGoodOpenMondel(Activity activity, boolean needLoading) {
        this.activity = activity;
        this.needLoading = needLoading;
    }

    public void setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
    }

    public void setTimeout(double timeout) {
        this.timeout = timeout;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setWindowCallback(IWindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }
}
