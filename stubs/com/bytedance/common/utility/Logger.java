// Stand-in for the maker's common-utility Logger (maker's SDK, not fetched): debug logging, on when the
// "Logger" tag is loggable at DEBUG.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    public static boolean debug() {
        return Log.isLoggable("Logger", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
