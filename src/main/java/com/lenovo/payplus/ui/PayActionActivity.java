/*
 * Hosts the payment flow. startActivity puts a PayOrder in the intent and keeps the caller's
 * IPayResultCallback in a static field; onCreate reads the order back and builds PayCenterFrg into
 * the fl_pay_dialog_parent container. The fragment reports through payActionListener, which passes
 * the result to the stored callback, clears it and finishes. A stateSaved flag, set in
 * onSaveInstanceState and cleared in onResume, gates building the fragment. onDestroy dismisses
 * the SDK's dialogs, removes the fragment and releases the SDK.
 */
package com.lenovo.payplus.ui;

import app.pay.PaySdk;
import pay.order.PayOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.lenovo.api.IPayResultCallback;
import com.lenovo.payplus.action.PayActivityAction;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.payplus.utils.ResourceProxy;

public class PayActionActivity extends FragmentActivity {
    public static final String KEY_PARAMS = "ORDER_REQUEST";

    /**
     * 订单信息
     **/
    public PayOrder orderRequest;

    /**
     * iAppListener 传递数据的成员变量
     **/
    public static IPayResultCallback iAppListener;
    /**
     * 支付中心fragment
     **/
    public PayCenterFrg payCenterFrg;
    /**
     * 判断是否已经和页面载入保存过
     **/
    public boolean stateSaved = false;

    /**
     * 进入页面
     *
     * @param context
     * @param orderRequest 订单信息
     */
    public static void startActivity(Activity context, PayOrder orderRequest, IPayResultCallback iCallback) {
        Intent intent = new Intent(context, PayActionActivity.class);
        intent.putExtra(KEY_PARAMS, orderRequest);
        context.startActivity(intent);
        // The callback is static, so a second launch before the first result replaces it. It is
        // assigned after startActivity, which only queues the launch.
        iAppListener = iCallback;
    }

    public PayActivityAction payActionListener = new PayActivityAction() {
        @Override
        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            LogUtil.i("--PayActivityAction -onPayResult--resultCode \uff1a" + "resultCode");
            if (iAppListener != null) {
                LogUtil.i("--iAppListener -onPayResult--resultCode \uff1a" + "resultCode");
                iAppListener.onPayResult(resultCode, signValue, resultInfo);
                // Cleared so each stored callback receives at most one result.
                iAppListener = null;
            }
            finish();
        }


    };

    /**
     * 把展示fragment抽取出来进行操作
     */
    private void addPayCenter() {
        // Nothing is built between onSaveInstanceState and the next onResume. payCenterFrg then
        // stays null, and the later null checks skip it.
        if (!isStateSaved()) {
            payCenterFrg = PayCenterFrg.buildFragment(this, ResourceProxy.getId(this, "fl_pay_dialog_parent"), orderRequest);
            payCenterFrg.setPayActionListener(payActionListener);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceProxy.getLayout(this, "activity_pay_plus"));
        Bundle bundle = getIntent().getExtras();
        orderRequest = (PayOrder) bundle.getSerializable(KEY_PARAMS);
        LogUtil.i("initParms", "getCpOrderID = " + orderRequest.getExOrderNo());
        addPayCenter();
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onResume() {
        // Resuming ends the saved-state window, so the flag is cleared here.
        stateSaved = false;
        super.onResume();
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment by hand, with the request code unchanged.
        if (payCenterFrg != null) {
            payCenterFrg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (payCenterFrg != null) {
            payCenterFrg.onBackPressed();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁各种弹框
        PaySdk.INIT.dismissDialogs();
        if (payCenterFrg != null) {
            payCenterFrg.remove(this);
        }
        PaySdk.INIT.release();
    }
}
