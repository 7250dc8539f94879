package com.lenovo.lsf.lenovoid.net;

import android.text.TextUtils;

/**
 * Error
 */
public class ErrorInfo {

    public String message;

    public static final ErrorInfo EMPTY = new DefaultError("");

    /**
     * Constructor
     *
     * @param message message
     */
    public ErrorInfo(String message) {
        this.message = message;
    }

    /**
     * get the message
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * get message by code
     *
     * @param code the code
     * @return the ErrorInfo
     */
    public static ErrorInfo fromMessage(String code) {
        // Null or empty codes all share the single EMPTY instance, whose getMessage returns fixed
        // text. Any other code gets a new ErrorInfo carrying it.
        if (TextUtils.isEmpty(code)) {
            return EMPTY;
        } else {
            return new ErrorInfo(code);
        }
    }
}
