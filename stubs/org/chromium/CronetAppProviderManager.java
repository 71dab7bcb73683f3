// Stand-in for the network kernel's CronetAppProviderManager (maker's SDK, not fetched): holds the app's depend adapter.
package org.chromium;

import android.util.Log;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public class CronetAppProviderManager {
    private static final CronetAppProviderManager sInstance = new CronetAppProviderManager();
    private AbsCronetDependAdapter mAdapter;

    public static CronetAppProviderManager inst() {
        return sInstance;
    }

    public void setAdapter(AbsCronetDependAdapter adapter) {
        mAdapter = adapter;
        Log.i("CronetAppProviderManager", "setAdapter appId=" + adapter.getAppId());
    }

    public AbsCronetDependAdapter getAdapter() {
        return mAdapter;
    }
}
