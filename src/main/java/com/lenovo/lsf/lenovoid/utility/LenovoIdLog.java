/*
 * Maps the ID-SDK's log calls onto LogUtil levels: debug and trace go to d, info and logInfo to i,
 * and logError and debugError to e, the last with its throwable.
 */
package com.lenovo.lsf.lenovoid.utility;

import com.lenovo.game.utility.LogUtil;

/**
 * Logging for the ID-SDK classes; hands each line to the SDK's LogUtil.
 */
public class LenovoIdLog {

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void trace(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void debugError(String tag, String msg, Throwable t) {
        LogUtil.e(tag, msg, t);
    }
}
