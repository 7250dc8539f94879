/*
 * A checked exception that carries an integer error code, set by its only constructor and read
 * through getErrorCode.
 */
package com.lenovo.lsf.lenovoid.net;

public class HttpException extends Exception {
    public int errorCode = 0;

    public HttpException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
   
}
