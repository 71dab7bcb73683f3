/*
 * Callback contract for bundle updates: a finished BundleInfo, or a failure code with message.
 */
package com.fendalia.modules.bundle;

public interface IBundleUpdateListener {
  void onUpdateSuccess(BundleInfo bundleInfo);

  void onUpdateFailed(int code, String message);
}
