package com.lenovo.payplussdk.alipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lenovo.payplussdk.api.PayPlusCallBack;
import com.lenovo.payplussdk.api.ZXingUtils;
import com.lenovo.payplussdk.http.HttpLog;
import com.lenovo.payplussdk.request.PayRequest;

/**
 * Alipay flows after a trade: scan pay draws the QR from the trade data and hands it back;
 * deduct (withholding) pay opens the signing link in the Alipay app.
 */
public enum AliPayHandler {
    INIT;

    public PayPlusCallBack callBack;
    public PayRequest request;

    public void startScanPay(String data) {
        Bitmap bitmap = request.logoBitmap != null
                ? ZXingUtils.createQRCodeWithLogo(data, request.qrWidth, request.qrHeight, request.logoBitmap)
                : ZXingUtils.createQRImage(data, request.qrWidth, request.qrHeight);
        if (callBack != null) {
            callBack.onBackQR(data, bitmap);
        }
    }

    public static void startDeductPay(Activity activity, String data) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        } catch (Exception e) {
            HttpLog.log("no app for deduct pay " + e);
        }
    }
}
