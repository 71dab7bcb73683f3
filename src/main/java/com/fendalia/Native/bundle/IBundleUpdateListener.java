/*
 * Callback contract that BundleManager update listeners implement for success and failure.
 */
package com.fendalia.Native.bundle;

public interface IBundleUpdateListener {

    /**
     * bundle更新成功
     */
    void onUpdateSuccess(BundleInfo bundleInfo);

    /**
     * bundle更新失败
     */
    void onUpdateFailed(int errCode, String errMessage);
}
