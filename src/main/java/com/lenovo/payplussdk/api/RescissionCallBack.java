/*
 * Result of a rescission: the reply's code and message, and its raw text.
 */
package com.lenovo.payplussdk.api;

public interface RescissionCallBack {
    void onSuccess(String code, String msg, String json);

    void onFailed(String code, String msg, String json);
}
