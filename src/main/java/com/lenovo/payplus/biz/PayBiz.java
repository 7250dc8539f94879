/*
 * Submits a pay order to the server and maps the reply onto a PayCallback. doPay blanks the charge
 * amount, signs the order's parameters and posts them. A parsed PayResultBean goes to payResult,
 * which reaches onSuccess through paySucc for result code 0. Every other code goes to onPayFail,
 * with different log text. A reply without a PayResultBean also calls onPayFail, and a transport
 * error calls onError with the raw response.
 */
package com.lenovo.payplus.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.pay.PayHelper;
import app.pay.analytics.GameCenterTracker;
import pay.order.PayOrder;

import android.app.Activity;
import android.text.TextUtils;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.payplus.bean.PayResultBean;
import com.lenovo.payplus.callback.PayCallback;
import com.lenovo.game.utility.LogUtil;

/**
 * 支付
 *
 * @type PayBiz
 */
public enum PayBiz {

    INIT;

    private void payResult(Activity activity, PayOrder request, PayResultBean payResponse, PayCallback mPayCallback) {
        // The try block also wraps the callbacks, so an exception thrown from onSuccess or
        // onPayFail is printed and goes no further.
        try {
            if (payResponse.resultCode == 0) {
                paySucc(activity, request, payResponse, mPayCallback);
            } else if (payResponse.resultCode == 106) {
                LogUtil.i("doPay", "---doPay onError：余额不足，重新调用初始化接口，重新打开弹窗：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else if (payResponse.resultCode == 2) {
                LogUtil.i("doPay", "---doPay onError：账户登录过期：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else if (payResponse.resultCode == 331) {
                LogUtil.i("doPay", "---doPay onError：账号数据异常，请重新购买：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else if (payResponse.resultCode == 220) {
                LogUtil.i("doPay", "---doPay onError：该订单已经处理成功，直接给CP返回成功：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else if (payResponse.resultCode == 9) {
                LogUtil.i("doPay", "---doPay onError：会话超时：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else if (payResponse.resultCode == 11) {
                LogUtil.i("doPay", "---doPay onError：商品价格已过期：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            } else {
                LogUtil.i("doPay", "---doPay onError：" + payResponse.errorMsg);
                mPayCallback.onPayFail(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paySucc(Activity activity, PayOrder createOrderRequest, PayResultBean payResponse, PayCallback mPayCallback) {
        // The success event is tracked before onSuccess runs, so it is recorded even if the
        // callback throws.
        AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_paysucess");
        mPayCallback.onSuccess(createOrderRequest, payResponse);
    }


    public void doPay(Activity activity, PayOrder orderRequest, PayCallback payCallback) {
        GameCenterTracker.trackGameError("mobile_pay", "req", null);
        // This runs before getParams is read below for both the sign and the sent values, so
        // whatever it changes is seen by both.
        orderRequest.putChargeAmount("");
        HttpManager
                .post(PayHelper.getPayChooseVoucherUrl(activity))
                .putParam("sign", PayHelper.sign(orderRequest.getParams()))
                .get(orderRequest.getParams())
                .responseKey("body")
                .enqueue(new ResponseCallback<PayResultBean>(PayResultBean.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        TextUtils.isEmpty(response.getMessage());
                        if (response.getData() != null && response.getData() instanceof PayResultBean) {
                            PayResultBean payResponse = (PayResultBean) response.getData();
                            payResult(activity, orderRequest, payResponse, payCallback);

                        } else {
                            // Missing or unexpected data counts as a payment failure here, whereas
                            // ChargeBiz reports the same case through onError.
                            payCallback.onPayFail(orderRequest);
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        // The callback receives the raw response first; the message is logged only
                        // when it is non-empty.
                        payCallback.onError(response);
                        String responseMsg = response.getMessage();
                        if (!TextUtils.isEmpty(responseMsg)) {
                            LogUtil.i("doPay", "---doPay onError----" + responseMsg);
                        }
                    }
                });
    }
}
