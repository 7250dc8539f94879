package com.lenovo.payplussdk.wxpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lenovo.payplussdk.api.PayH5Activity;
import com.lenovo.payplussdk.api.PayPlusCallBack;
import com.lenovo.payplussdk.api.ProductCode;
import com.lenovo.payplussdk.api.ZXingUtils;
import com.lenovo.payplussdk.request.PayRequest;

/**
 * WeChat flows after a trade: the scan products draw the QR from the trade data; the others open
 * the H5 pay page in PayH5Activity, which hands weixin:// links to the WeChat app.
 */
public enum WxPayHandler {
    INIT;

    public PayPlusCallBack callBack;

    public void pay(Activity activity, PayRequest request, String data) {
        String code = request.getProductCode();
        if (TextUtils.equals(code, ProductCode.WX_SC.getType()) || TextUtils.equals(code, ProductCode.WX_DK_SC.getType())) {
            Bitmap bitmap = request.logoBitmap != null
                    ? ZXingUtils.createQRCodeWithLogo(data, request.qrWidth, request.qrHeight, request.logoBitmap)
                    : ZXingUtils.createQRImage(data, request.qrWidth, request.qrHeight);
            if (callBack != null) {
                callBack.onBackQR(data, bitmap);
            }
        } else {
            PayH5Activity.setPlusCallBack(callBack);
            PayH5Activity.startActivity(activity, code, request.getOrderId(), data);
        }
    }
}
