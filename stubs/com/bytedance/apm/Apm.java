// Stand-in for the APM SDK's Apm (maker's SDK, not fetched): records the init and start configs and every
// monitor event it is given (in memory and in the log), each with the uid the start config's dynamic params
// give when the record is made; nothing is uploaded.
package com.bytedance.apm;

import android.content.Context;
import android.util.Log;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.core.IDynamicParams;

import java.util.ArrayList;
import java.util.List;

public class Apm {
    private static final Apm sInstance = new Apm();
    private static final List<String> sRecords = new ArrayList<>();
    private static volatile IDynamicParams sDynamicParams;

    public static Apm getInstance() {
        return sInstance;
    }

    public void init(Context context, ApmInitConfig config) {
        record("init " + config);
    }

    public void start(ApmStartConfig config) {
        sDynamicParams = config.getDynamicParams();
        record("start " + config);
    }

    public static void record(String what) {
        IDynamicParams params = sDynamicParams;
        if (params != null) {
            what += " uid=" + params.getUid();
        }
        synchronized (sRecords) {
            sRecords.add(what);
        }
        Log.i("Apm", what);
    }

    /** What the APM SDK was given, in order. */
    public static List<String> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }
}
