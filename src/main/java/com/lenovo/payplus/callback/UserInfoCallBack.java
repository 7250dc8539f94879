/*
 * getUserAuth calls this with the parsed UserAuthBean on success, or with the raw response on
 * errors or unparsed data.
 */
package com.lenovo.payplus.callback;

import app.http.HttpResponse;

import com.lenovo.payplus.bean.UserAuthBean;

public interface UserInfoCallBack {
    public void onSuccess(HttpResponse response,UserAuthBean userInfoBean);
    public void onError(HttpResponse response);
}
