package com.fendalia.modules.slardar;

import com.bytedance.crash.Ensure;
import com.fendalia.modules.utils.Logger;

/**
 * Reports an uncaught throwable to the crash SDK, then hands it on to the handler it wraps.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mOriginalHandler;

    public CustomUncaughtExceptionHandler(Thread.UncaughtExceptionHandler originalHandler) {
        mOriginalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Logger.e("UncaughtException", throwable);
            Ensure.ensureNotReachHere(throwable);
        } catch (Throwable t) {
            // The original handler must still run.
        }
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
