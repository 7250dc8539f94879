package com.lenovo.api;

/**
 * The game's pay result callback: resultCode 1001 success, 1002 failure, cancel or back;
 * signValue "orderId&resultCode", resultInfo "partnerId&cpOrderId&orderId".
 */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
