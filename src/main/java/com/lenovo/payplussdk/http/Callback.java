package com.lenovo.payplussdk.http;

/**
 * Callback of a PayPlus request; the reply text is parsed into {@code clazz}.
 */
public abstract class Callback<T> {
    public Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onSuccess(HttpResult response) {
        HttpLog.log("reply " + response.json);
    }

    public void onError(HttpResult response) {
        HttpLog.log("error " + response.json);
    }
}
