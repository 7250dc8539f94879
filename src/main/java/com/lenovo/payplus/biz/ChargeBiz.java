/*
 * Runs a charge order through the server, then hands the payment to the PayPlus client.
 * doChargePay posts the order's signed parameters. chargeResult turns the parsed reply into one of
 * two outcomes: onSuccess, with the result body stored on the order and an analytics event, or
 * onFailed. A transport failure or an unparsed reply goes to onError. intentPayPlusSdk and
 * intentPhoneSdk each build a request from the order and the shared PaySdk.INIT settings, then
 * call payClient.pay. Both dereference the order's result body, so it must be set before either is
 * called.
 */
package com.lenovo.payplus.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.pay.PayHelper;
import app.pay.PaySdk;
import app.pay.analytics.PayAnalytics;
import pay.order.PayOrder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.payplus.bean.PayResultBean;
import com.lenovo.payplus.bean.ResultBodyBean;
import com.lenovo.payplus.callback.ChargeCallback;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.Utils;
import com.lenovo.payplussdk.api.PayPlusCallBack;
import com.lenovo.payplussdk.api.PayPlusClient;
import com.lenovo.payplussdk.api.ProductCode;
import com.lenovo.payplussdk.request.PayRequest;
import com.lenovo.payplussdk.request.PaySzfRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值
 *
 * @type ChargeBiz
 */
public enum ChargeBiz {

    INIT;

    /**
     * Only resultCode 0 with a non-null body counts as success, so code 0 with a null body falls
     * to the final else and calls onFailed. On success, onSuccess is called first and then an
     * analytics event is recorded, with the unit price in both price slots and the body's transID.
     * Every other branch calls onFailed with the same order and differs only in its log text.
     */
    private void chargeResult(Activity activity, PayOrder request, PayResultBean response, ChargeCallback chargeCallback) {
        LogUtil.d("cardCharge", "response=" + response.resultCode + "=msg=" + response.errorMsg);
        ResultBodyBean body;
        if (response.resultCode == 0 && (body = response.body) != null) {
            request.setResultBody(activity, body);
            chargeCallback.onSuccess(request);
            //统计一下充值结果
            PayAnalytics.INIT.trackVbCharge(
                    activity,
                    String.valueOf(response.resultCode),
                    String.valueOf(request.getUnitPrice()),
                    String.valueOf(request.getUnitPrice()),
                    response.body.transID);
        } else if (response.resultCode == 220) {
            LogUtil.i("cardCharge", "---cardCharge onError：该订单已经处理成功，直接给CP返回成功：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 106) {
            LogUtil.i("cardCharge", "---cardCharge onError：余额不足，重新调用初始化接口，重新打开弹窗：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 2) {
            LogUtil.i("cardCharge", "---cardCharge onError：登录过期：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 331) {
            LogUtil.i("cardCharge", "---cardCharge onError：账号数据异常，请重新购买：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 220) {
            LogUtil.i("cardCharge", "---cardCharge onError：该订单已经处理成功，直接给CP返回成功：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 9) {
            LogUtil.i("cardCharge", "---cardCharge onError：会话超时：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else if (response.resultCode == 11) {
            LogUtil.i("cardCharge", "---cardCharge onError：商品价格已过期：" + response.errorMsg);
            chargeCallback.onFailed(request);
        } else {
            chargeCallback.onFailed(request);
        }
    }

    /**
     * Posts the order's parameters, plus a sign computed over those same parameters, and reads the
     * reply's "body" key into a PayResultBean. Missing data, data of another type and transport
     * failures all end in onError with no order passed. Only a parsed PayResultBean reaches
     * chargeResult.
     */
    public void doChargePay(Activity activity, PayOrder request, ChargeCallback chargeCallback) {
        HttpManager
                .post(PayHelper.getChargeChooseVoucherUrl(activity))
                .get(request.getParams())
                .putParam("sign", PayHelper.sign(request.getParams()))
                .responseKey("body")
                .enqueue(new ResponseCallback<PayResultBean>(PayResultBean.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        TextUtils.isEmpty(response.getMessage());
                        if (response.getData() != null && response.getData() instanceof PayResultBean) {
                            PayResultBean payResponse = (PayResultBean) response.getData();
                            chargeResult(activity, request, payResponse, chargeCallback);

                        } else {
                            chargeCallback.onError();
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        chargeCallback.onError();
                    }
                });
    }


    public void intentPayPlusSdk(Activity activity, PayOrder chargeOrder, PayPlusCallBack payPlusCallBack) {
        PayPlusClient payClient = PaySdk.INIT.payClient;
        PayRequest request = new PayRequest(payClient);
        String productCode = chargeOrder.getPayType();
        // Only for the two QR-code product types: the image is sized square from 190 passed
        // through Utils.getDensityDimen. Other products leave the size unset.
        if(TextUtils.equals(productCode, ProductCode.WX_SC.getType()) || TextUtils.equals(productCode, ProductCode.ALI_SC.getType())){
            int qrCodeSize = Utils.getDensityDimen(activity,190);
            request.qeCodeSize(qrCodeSize, qrCodeSize);
        }
        request.notifyUrl(PaySdk.INIT.notifyUrl);
        // The nonce is the local time at second resolution, a 14-digit string, so two requests
        // built in the same second carry the same nonce.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String nonceStr = sd.format(new Date());

        request.productCode(productCode);//支付产品编码
        // getResultBody() is dereferenced here, so an order without a result body throws
        // NullPointerException.
        request.outOrderId(chargeOrder.getResultBody().chargeOrderId);//外部订单号
        request.payFee(chargeOrder.getChargeAmount());//支付金额
        request.goodsName(chargeOrder.getOrderDesc());//商品名称
        request.nonceStr(nonceStr);//请求随机字符串；取当前时间
        request.userId(PaySdk.INIT.cashierUrl);//用户标识
        request.userAccount(PaySdk.INIT.appId);//用户账号

        try {
            // Logo loading is best-effort. A missing resource, or a drawable that is not a
            // BitmapDrawable, throws; the exception is printed and pay still runs without a logo.
            Drawable drawable = activity.getResources().getDrawable(ResourceProxy.getDrawable(activity, "com_lenovo_game_pay_logo"));

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            request.addLogo(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
        payClient.pay(activity, request, payPlusCallBack);
    }

    public void intentPhoneSdk(Activity activity, PayOrder chargeOrder, int cardFee, String cardOper, String cardNum, String cardCode, PayPlusCallBack payPlusCallBack) {
        PayPlusClient payClient = PaySdk.INIT.payClient;
        PaySzfRequest request = new PaySzfRequest(payClient);
        String productCode = chargeOrder.getPayType();
        request.notifyUrl(PaySdk.INIT.notifyUrl);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String nonceStr = sd.format(new Date());

        request.productCode(productCode);//支付产品编码
        request.outOrderId(chargeOrder.getResultBody().chargeOrderId);//外部订单号
        // The fee comes from the cardFee argument, not from the order's charge amount; for
        // example, the int 50 becomes the string "50".
        request.payFee(cardFee + "");//支付金额
        request.goodsName(chargeOrder.getOrderDesc());//商品名称
        request.nonceStr(nonceStr);//请求随机字符串；取当前时间
        request.userId(PaySdk.INIT.cashierUrl);//用户标识
        request.userAccount(PaySdk.INIT.appId);//用户账号
        //添加手机支付参数
        request.cardType(cardOper);
        request.cardNumber(cardNum);
        request.cardPassword(cardCode);

        payClient.pay(activity, request, payPlusCallBack);
    }

}
