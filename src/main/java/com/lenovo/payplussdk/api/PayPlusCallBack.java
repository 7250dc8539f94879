package com.lenovo.payplussdk.api;

import android.graphics.Bitmap;

import com.lenovo.payplussdk.bean.RechargeBean;

import java.util.List;

/**
 * Result of a PayPlus call; each caller overrides only the results it waits for.
 */
public abstract class PayPlusCallBack {

    /** QR pay: the QR text from the trade and the code drawn from it. */
    public void onBackQR(String qrData, Bitmap bitmap) {
    }

    public void onSuccess(String orderId, String msg, String data) {
    }

    public void onFailed(String orderId, String msg, String data) {
    }

    /** The phone-card (SZF) recharge configuration. */
    public void onSzfRecharge(String json, List<RechargeBean> list) {
    }
}
