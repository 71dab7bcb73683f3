// Stand-in for the share SDK's ThreadPlus (maker's SDK, not fetched): a background pool.
package com.bytedance.ug.sdk.share.impl.network.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPlus {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void submitRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }
}
