package com.lenovo.payplus.callback;

/**
 * Spending-limit check: onSuccess when the pay may go on, onError when over the limit.
 */
public interface LimitCallBack {
    void onSuccess();

    void onError();
}
