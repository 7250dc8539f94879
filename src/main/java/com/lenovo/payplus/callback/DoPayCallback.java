/*
 * Receives the order to pay once payment should start.
 */
package com.lenovo.payplus.callback;

import pay.order.PayOrder;

public interface DoPayCallback {
    public void doStartPay(PayOrder payOrder);
}
