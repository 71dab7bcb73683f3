// Stand-in for the network kernel's CronetDependManager (maker's SDK, not fetched): holds the app's depend adapter.
package org.chromium;

import android.util.Log;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public class CronetDependManager {
    private static final CronetDependManager sInstance = new CronetDependManager();
    private AbsCronetDependAdapter mAdapter;

    public static CronetDependManager inst() {
        return sInstance;
    }

    public void setAdapter(AbsCronetDependAdapter adapter) {
        mAdapter = adapter;
        Log.i("CronetDependManager", "setAdapter appId=" + adapter.getAppId());
    }

    public AbsCronetDependAdapter getAdapter() {
        return mAdapter;
    }
}
