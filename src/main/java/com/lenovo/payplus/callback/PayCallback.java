/*
 * Reports a pay request: success with the order and parsed result, an HTTP error with the
 * response, or a failed payment with its order.
 */
package com.lenovo.payplus.callback;

import app.http.HttpResponse;
import pay.order.PayOrder;

import com.lenovo.payplus.bean.PayResultBean;

public interface PayCallback {
    public void onSuccess(PayOrder payOrder, PayResultBean payResultBean);
    public void onError(HttpResponse response);
    public void onPayFail(PayOrder payOrder);
}
