/*
 * Sends work either to one shared cached thread pool, which reuses idle threads and creates new
 * ones as needed, or to the main thread through a Handler bound to the main Looper.
 */
package com.fendalia.modules.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread.
 */
public class ThreadUtil {

    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnThreadPool(Runnable runnable) {
        sThreadPool.execute(runnable);
    }

    /**
     * On the main thread the task runs inline and finishes before this returns; from any other
     * thread it is queued and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
