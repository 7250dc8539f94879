/*
 * Receives the parsed InitInfo on success, or the raw response on error.
 */
package com.lenovo.payplus.callback;

import app.http.HttpResponse;

import com.lenovo.payplus.bean.InitInfo;

public interface InitInfoCallBack {
    public void onSuccess(HttpResponse response,InitInfo initInfo);
    public void onError(HttpResponse response);
}
