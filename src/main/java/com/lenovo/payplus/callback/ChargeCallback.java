/*
 * Reports a charge outcome: success and failure carry the order, errors carry nothing.
 */
package com.lenovo.payplus.callback;

import pay.order.PayOrder;

public interface ChargeCallback {
    public void onSuccess(PayOrder payOrder);
    public void onFailed(PayOrder payOrder);
    public void onError();
}
