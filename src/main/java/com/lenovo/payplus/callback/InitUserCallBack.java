/*
 * Receives the parsed UserInitBean with its response on success, or the raw response on error.
 */
package com.lenovo.payplus.callback;

import app.http.HttpResponse;

import com.lenovo.payplus.bean.UserInitBean;

public interface InitUserCallBack {
    public void onSuccess(HttpResponse response, UserInitBean userInitBean);
    public void onError(HttpResponse response);
}
