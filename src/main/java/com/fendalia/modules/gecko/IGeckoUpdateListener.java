/*
 * Callbacks for a failed update check and per-channel update success or failure.
 */
package com.fendalia.modules.gecko;

public interface IGeckoUpdateListener {
    void onCheckUpdateFailed(Throwable throwable);

    void onUpdateSuccess(String channel, long version, String dir);

    void onUpdateFailed(String channel, Throwable throwable);
}
