// Stand-in for the APM SDK's ApmStartConfig (maker's SDK, not fetched): start options; toString lists them
// and the widgets. Apm reads the dynamic params for each record.
package com.bytedance.apm.config;

import com.bytedance.apm.core.IDynamicParams;

import java.util.ArrayList;
import java.util.List;

public class ApmStartConfig {
    private final String mText;
    private final IDynamicParams mDynamicParams;

    private ApmStartConfig(String text, IDynamicParams dynamicParams) {
        mText = text;
        mDynamicParams = dynamicParams;
    }

    public IDynamicParams getDynamicParams() {
        return mDynamicParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder mText = new StringBuilder();
        private final List<String> mWidgets = new ArrayList<>();
        private IDynamicParams mDynamicParams;

        private Builder put(String key, Object value) {
            mText.append(key).append('=').append(value).append(' ');
            return this;
        }

        public Builder aid(int aid) {
            return put("aid", aid);
        }

        public Builder appVersion(String appVersion) {
            return put("appVersion", appVersion);
        }

        public Builder updateVersionCode(String code) {
            return put("updateVersionCode", code);
        }

        public Builder channel(String channel) {
            return put("channel", channel);
        }

        public Builder deviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        public Builder batteryDetect(boolean on) {
            return put("batteryDetect", on);
        }

        public Builder blockDetect(boolean on) {
            return put("blockDetect", on);
        }

        public Builder blockThresholdMs(long ms) {
            return put("blockThresholdMs", ms);
        }

        public Builder seriousBlockDetect(boolean on) {
            return put("seriousBlockDetect", on);
        }

        public Builder widget(Object widget) {
            mWidgets.add(widget.getClass().getSimpleName());
            return this;
        }

        public Builder dynamicParams(IDynamicParams params) {
            mDynamicParams = params;
            return this;
        }

        public ApmStartConfig build() {
            return new ApmStartConfig(mText + "widgets=" + mWidgets, mDynamicParams);
        }
    }

    @Override
    public String toString() {
        return mText;
    }
}
