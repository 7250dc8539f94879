/*
 * Thin wrappers over android.util.Log. The one-argument debug uses the fixed tag "reaper", and the
 * other methods take the caller's tag. log writes at verbose level, below debug, while info, warn
 * and error use their own levels.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

/**
 * Logger of the reaper package.
 */
public class LogUtil {

    public static final String TAG = "reaper";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
