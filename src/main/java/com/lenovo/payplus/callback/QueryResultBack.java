package com.lenovo.payplus.callback;

/**
 * Result of polling a charge order.
 */
public interface QueryResultBack {
    void onSuccess(String orderId, String msg);

    void onError(String orderId, int state, String msg);
}
