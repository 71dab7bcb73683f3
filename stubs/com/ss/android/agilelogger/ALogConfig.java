// Stand-in for the log SDK's ALogConfig (maker's SDK, not fetched): the log folder (files/alog) and its size cap.
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public class ALogConfig {
    final File dir;
    final int maxDirSize;

    ALogConfig(File dir, int maxDirSize) {
        this.dir = dir;
        this.maxDirSize = maxDirSize;
    }

    public static class Builder {
        private final Context mContext;
        private int mMaxDirSize = 20 * 1024 * 1024;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setMaxDirSize(int maxDirSize) {
            mMaxDirSize = maxDirSize;
            return this;
        }

        public Builder setMainThreadSpeedUp(boolean speedUp) {
            return this;
        }

        public ALogConfig build() {
            return new ALogConfig(new File(mContext.getFilesDir(), "alog"), mMaxDirSize);
        }
    }
}
