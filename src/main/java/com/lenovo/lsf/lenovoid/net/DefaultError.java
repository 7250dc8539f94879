/*
 * An ErrorInfo whose getMessage ignores the stored message and always returns one fixed text.
 */
package com.lenovo.lsf.lenovoid.net;

public final class DefaultError extends ErrorInfo {

    /**
     * Constructor
     *
     * @param fakeMessage fakeMessage
     */
    public DefaultError(String fakeMessage) {
        super(fakeMessage);
    }

    @Override
    public String getMessage() {
        return "未知异常";
    }
}
