package com.lenovo.payplussdk.http;

import com.lenovo.game.utility.LogUtil;

/**
 * Log of the PayPlus client: marks the start and end of a pay flow and logs request texts.
 */
public class HttpLog {
    public static final String TAG = "payplusSDK";

    public static void start() {
        LogUtil.d(TAG, "pay flow start");
    }

    public static void end() {
        LogUtil.d(TAG, "pay flow end");
    }

    public static void log() {
        LogUtil.d(TAG, "web pay step");
    }

    public static void log(String msg) {
        LogUtil.d(TAG, msg);
    }
}
