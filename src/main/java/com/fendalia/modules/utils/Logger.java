/*
 * Thin wrapper over android.util.Log that drops every call until init(true) switches the shared
 * static flag on. Overloads without a tag log under the fixed TAG. Tagged overloads prefix the
 * given tag with PREFIX, so Logger.d("Net", msg) logs under empower_Net.
 */
package com.fendalia.modules.utils;

import android.util.Log;

/**
 * Android log 工具类
 */
public class Logger {

    private static final String TAG = "empower";
    private static final String PREFIX = "empower_";
    /**
     * Off by default, so nothing is logged before init(true); init(false) switches logging back
     * off.
     */
    private static boolean sIsOpen = false;

    public static void init(boolean open) {
        sIsOpen = open;
    }

    public static void d(String message) {
        if (sIsOpen) {
            Log.d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (sIsOpen) {
            Log.d(PREFIX + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (sIsOpen) {
            Log.i(PREFIX + tag, message);
        }
    }

    public static void i(String message) {
        if (sIsOpen) {
            Log.i(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (sIsOpen) {
            Log.w(PREFIX + tag, message);
        }
    }

    public static void w(String message) {
        if (sIsOpen) {
            Log.w(TAG, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (sIsOpen) {
            // Only the throwable's message is appended, not its stack trace; tr must not be null
            // while logging is on.
            Log.e(PREFIX + tag, message + " : " + tr.getMessage());
        }
    }

    public static void e(String tag, String message) {
        if (sIsOpen) {
            Log.e(PREFIX + tag, message);
        }
    }

    public static void e(String message) {
        if (sIsOpen) {
            Log.e(TAG, message);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (sIsOpen) {
            Log.e(PREFIX + tag, tr.getMessage());
        }
    }

    public static void e(Throwable tr) {
        if (sIsOpen) {
            Log.e(TAG, tr.getMessage());
        }
    }
}
