/*
 * Entry point for starting a payment. init stores the Application and starts analytics when an app
 * ID is given. doPay drops calls that come within 500 ms of the last accepted one, then builds an
 * order from the parameter map, shows a loading dialog and runs a real-name check. When access is
 * granted it calls startPay, which has PaySdk prepare the payment and then opens PayActionActivity
 * with the prepared order and the caller's result listener. mApp and lastTime are static state
 * shared by all callers.
 */
package com.lenovo.api;

import app.pay.PaySdk;
import app.pay.analytics.PayAnalytics;
import pay.order.OrderBuilder;
import pay.order.PayOrder;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.utility.ToastUtils;
import com.lenovo.payplus.callback.DoPayCallback;
import com.lenovo.payplus.ui.PayActionActivity;
import com.lenovo.game.utility.LogUtil;

import java.util.LinkedHashMap;

public class LenovoPayApi {
    public static  Application mApp;
    /**
     * Time in milliseconds of the last accepted doPay call; it starts at 0, so the first call
     * always passes.
     */
    public static long lastTime;
    public static void logError(String msg){
        LogUtil.e("paysdk","+++++++  "+msg);
    }


    /**
     * 初始化SDK
     * @param context activity
     */
    public static void init(Activity context, String appID) {
        // mApp is set before appID is checked, so it is stored even when init rejects an empty
        // appID.
        mApp = context.getApplication();
        logError("LenovoPayApi-init");
        if (TextUtils.isEmpty(appID)){
           ToastUtils.makeText(context,"appID 不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else{
            PayAnalytics.INIT.init(context);
        }
    }

    /**
     * 支付接口
     * @param context activity
     * @param paramsMap 支付的参数
     * @param listener 支付回调，产品传进来，支付完成后我们SDK会回调
     */
    public static void doPay(final Activity context, LinkedHashMap<String, String> paramsMap
            , final IPayResultCallback listener) {
        long nowTime = System.currentTimeMillis();
        // Example: lastTime 1000, a call at 1300 returns silently (300 < 500) and its listener is
        // never called; a call at 1600 passes (600 >= 500).
        if(nowTime-lastTime<500){
            return;
        }
        lastTime=nowTime;
        // The order is built once, before the real-name check, and handed to startPay only if
        // access is granted.
        PayOrder payRequest = new OrderBuilder(paramsMap).build();

        PaySdk.INIT.showLoading(context,"com_lenovo_check_real_name",true);
        PaySdk.INIT.checkRealName(context, new OnAuthVerifyListener() {
            @Override
            public void onBackSuccess(boolean access, int code, String msg) {
                PaySdk.INIT.dismissDialogs();
                // When access is false the dialog is dismissed and nothing else happens; the
                // listener gets no result.
                if(access) {
                    startPay(context, payRequest, listener);
                }
            }

            @Override
            public void onBackFailed(int code, String msg) {
                LogUtil.d("pay doCheckRealName code:" + code + " message:" + msg);
                // A failed check only logs and shows a message; the listener is not invoked.
                PaySdk.INIT.showMessage(context, "com_lenovo_pay_data_error");

            }
        });

    }


    public static void startPay(final Activity context,  PayOrder payRequest, final IPayResultCallback listener) {
        PaySdk.INIT.initPay(context, payRequest, new DoPayCallback() {
            @Override
            public void doStartPay(PayOrder payOrder) {
                // The order from the callback is passed on here, not the payRequest given to
                // startPay.
                PayActionActivity.startActivity(context,  payOrder, listener);

            }
        });


    }






}
