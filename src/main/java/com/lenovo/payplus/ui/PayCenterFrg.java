/*
 * Drives a payment screen that splits an order's amount between a selected voucher, the user's
 * coin balance and an external charge, then runs the pay or charge flow and reports one result to
 * the host. buildFragment stores the order as an argument, and initView and initData read it back.
 * notifyBackCoupon then computes the split and shows the order view, whose clicks return through
 * payFrgAction. Paying goes through a limit check and then PayBiz; charging goes through ChargeBiz
 * and the charge SDK, and QR or card payments are polled in queryResult before paying. Every end
 * path funnels into finished, which builds the result strings and calls closeActivity, while the
 * static split fields are shared by all instances until onRemove resets them.
 */
package com.lenovo.payplus.ui;

import app.http.HttpResponse;
import app.pay.PaySdk;
import app.pay.analytics.GameCenterTracker;
import app.pay.analytics.PayAnalytics;
import pay.order.PayOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.payplus.listener.MyClickListener;
import com.lenovo.payplus.action.PayActivityAction;
import com.lenovo.payplus.action.PayFrgAction;
import com.lenovo.payplus.bean.PayResultBean;
import com.lenovo.payplus.bean.UserAuthBean;
import com.lenovo.payplus.bean.UserBean;
import com.lenovo.payplus.bean.VoucherBean;
import com.lenovo.payplus.biz.ChargeBiz;
import com.lenovo.payplus.biz.PayBiz;
import com.lenovo.payplus.biz.QueryBiz;
import com.lenovo.payplus.biz.UserAuthBiz;
import com.lenovo.payplus.callback.ChargeCallback;
import com.lenovo.payplus.callback.LimitCallBack;
import com.lenovo.payplus.callback.PayCallback;
import com.lenovo.payplus.callback.QueryResultBack;
import com.lenovo.payplus.callback.UserInfoCallBack;
import com.lenovo.payplus.ui.base.LeBaseFragment;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplussdk.api.PayPlusCallBack;

import java.util.List;

/**
 * The static fields below outlive any single instance, so a new fragment sees the previous values
 * until onRemove clears them.
 */
public class PayCenterFrg extends LeBaseFragment {
    public static final String FRG_TAG = "PayCenterFrg";

    /**
     * Holds the order summary view; addCenterContent clears and refills it.
     */
    public LinearLayout ll_center_content;
    /**
     * Holds one secondary panel at a time, either the voucher list or the QR view; opening either
     * removes whatever was there.
     */
    public LinearLayout ll_other_parent;

    /**
     * Taken from PaySdk.INIT.vouchers in initData; it stays null when the SDK has no vouchers, and
     * the coupon list then opens without data.
     */
    public List<VoucherBean> couponBeans ;
    public Activity activity;
    public PayOrder orderRequest;
    public PayActivityAction payActionListener;

    public PayOrderCenterView payOrderView;
    public PayCenterQrView qrCodeView;
    public PayCouponsView couponsView;

    /**
     * Amount minus the voucher part, so it still includes what the balance covers, e.g. 100 with a
     * 30 voucher gives 70. It is sent to the limit check and to the balance query.
     */
    public int payAmount;  //需要支付的金额
    public static int amount; //原始交易金额

    /**
     * Static so the user's choice survives initData reruns from refreshBalance; it is filled from
     * the default voucher only while it is null.
     */
    public static VoucherBean couponBeanSelect;

    public static int balance = 0;  //游币余额
    public static int couponNums = 0; //优惠券的张数
    public static int couponRealCoin = 0; //优惠券抵扣面额
    public static String chargeOrderId = ""; //扣款优惠券充值订单号
    public static int chargeAmount = 0; //还需充值的金额
    public static int deductByBalance = 0; //余额扣款的游币金额
    public UserBean userBean;

    public static PayCenterFrg buildFragment(Context context, int parentId, PayOrder payRequest){
        // The layout is resolved by resource name at runtime, and the order travels as a
        // serializable argument that initData reads back under the same key.
        PayCenterFrg frg = (PayCenterFrg) new PayCenterFrg().contentViewTag(ResourceProxy.getLayout(context, "com_lenovo_frg_pay_center"),FRG_TAG);
        frg.paramsSerializable("ORDER_REQUEST",payRequest);
        frg.commit(context,parentId);
        return frg;
    }

    @Override
    public void initView() {
        // The views must be found before initData runs, because notifyBackCoupon ends in
        // addCenterContent, which fills ll_center_content.
        activity = getActivity();
        ll_center_content = findView("ll_center_content");
        ll_other_parent = findView("ll_other_parent");
        LogUtil.i(FRG_TAG,"---initView------");
        initData();
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the host reference that the pay callbacks, toasts and dialogs use.
        activity = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySdk.INIT.dismissDialogs();
        // Reloads the order through load, so the card flags checked below come from the stored
        // copy rather than the one held before leaving.
        orderRequest = orderRequest.load(activity);
        // 200 is the request code passed to startPhoneCardActivity in onDoCharge, so only returns
        // from the card screen are handled.
        if( requestCode == 200 ){
            LogUtil.i(FRG_TAG,"---queryResult--isCardSuccess："+orderRequest.isCardSuccess()+" getPayPlusType:"+orderRequest.getPayType());
            // A pending card result starts polling with a loading dialog and the non-QR flag, so a
            // polling failure ends through finished.
            if(orderRequest.isCardResultPending()){
                //还不知道电子卡是否成功
                queryResult(orderRequest,false,true);
            }
            //电子卡支付成功，刷新余额
            if(orderRequest.isSzfPay() && orderRequest.isCardSuccess()){
               // refreshBalance reruns initData, which recomputes the split and redraws the order
               // view unless a payment is marked in progress.
               refreshBalance();
            }
            LogUtil.i(FRG_TAG,"---onActivityResult--："+"该订单已经处理成功，直接给CP返回成功：");
        }
    }

    @Override
    public void onRemove() {
        // Clears every static split value, so the next fragment starts from the SDK's defaults
        // instead of this session's choice.
        if (couponBeanSelect != null) {
            couponBeanSelect = null;
        }
        balance = 0;
        amount = 0;
        chargeAmount = 0;
        couponNums = 0;
        couponRealCoin = 0;
        deductByBalance = 0;
        chargeOrderId = "";
    }

    private void initData(){
        LogUtil.i(FRG_TAG,"---initData------");
        balance = PaySdk.INIT.balance;
        if (PaySdk.INIT.vouchers != null) {
            couponBeans =  PaySdk.INIT.vouchers;
            couponNums = couponBeans.size();
            // Only the first run picks the default voucher; later runs keep the current choice.
            if(couponBeanSelect == null ){
                 couponBeanSelect = PaySdk.INIT.defaultVoucher;
                 //受限的优惠券默认不选中
                 couponBeanSelect.isSelected = !couponBeanSelect.vbIsLimit;
            }
        }
        // This overwrites any order set by payFrgAction with the argument copy, and the split
        // below is written to that copy.
        orderRequest = (PayOrder)getArguments().getSerializable("ORDER_REQUEST");
        // getAmount returns a string; a non-numeric value throws NumberFormatException here.
        amount = Integer.parseInt(orderRequest.getAmount());
        notifyBackCoupon(couponBeanSelect);
    }

    public  void setPayActionListener(PayActivityAction payActionListener){
        this.payActionListener = payActionListener;
    }


    /**
     * Removes the fragment first, then reports the result; with no listener set, the result goes
     * nowhere.
     */
    public void closeActivity(int resultCode ,String signValue,String resultInfo){
        remove(activity);
        if(payActionListener != null){
            payActionListener.onPayResult(resultCode,signValue,resultInfo);
            LogUtil.i("PayCenterFrg","---finished--："+"onCloseActivity");
        }
    }

    /**
     * 进入中间加载页 - 统一处理风控锁
     */
    private void checkOverLimit(final LimitCallBack callBack){
         // A zero payAmount happens when the voucher covers everything, e.g. amount 100 with a 150
         // voucher gives payAmount 0 and no network check.
         if(payAmount <= 0  ){// 支付金额为0、或者小于0元，不需要检验风控
             //不受限制、风控通过、开始支付
             callBack.onSuccess();
             return;
         }
        // payAmount is sent as a decimal string.
        UserAuthBiz.INIT.getUserAuth(activity, payAmount+"", new UserInfoCallBack() {
            @Override
            public void onSuccess(HttpResponse response, UserAuthBean result) {
                userBean = result.userBean;
                // A missing userBean counts as passing.
                if(userBean != null && userBean.isOverLimit()){ //风控未通过
                    GameCenterTracker.trackGameEvent("cashier_click_overlimit",null);
                    callBack.onError();
                    return;
                }
                //不受限制、风控通过、开始支付
                callBack.onSuccess();
            }

            @Override
            public void onError(HttpResponse error) {
                // A failed auth request is handled like a pass, so the flow continues.
                callBack.onSuccess();
            }
        });
    }

    private void addCenterContent(){
        LogUtil.i(FRG_TAG,"---addCenterContent------isHide:"+PaySdk.payInProgress);
        // Once removeCenterContent has set this flag, redraw requests from notifyBackCoupon are
        // ignored; nothing in this class clears it.
        if( PaySdk.payInProgress){
            return;
        }
        if(ll_center_content != null) {
            ll_center_content.removeAllViews();
        }
        PaySdk.INIT.dismissDialogs();
        // A new view is built on each call and wired to payFrgAction, so its clicks come back to
        // this fragment.
        payOrderView = new PayOrderCenterView(activity,ll_center_content);
        payOrderView.setOrderInfo(orderRequest);
        payOrderView.addToParent();
        payOrderView.setPayFrgAction(payFrgAction);
    }

    /**
     * Callbacks from the order, voucher and QR views. The pay and charge handlers replace
     * orderRequest with the order they receive before acting.
     */
    public PayFrgAction payFrgAction = new PayFrgAction(){
        @Override
        public void onDoPay(final PayOrder payRequest) {
            orderRequest = payRequest;
            // Hiding the order view also sets the in-progress flag, which blocks redraws while the
            // request is out.
            removeCenterContent();
            PaySdk.INIT.showLoading(activity,"com_lenovo_pay_paying_text",true);
            checkOverLimit(new LimitCallBack() {
                @Override
                public void onSuccess() {
                    // false marks a direct coin or voucher payment, so the returned body is stored
                    // on the order.
                    toDoPay(payRequest,false);
                }
                @Override
                public void onError() {
                    finished(payRequest,"com_lenovo_pay_limit_error",LenovoGameApi.PAY_FAIL);
                }
            });
        }

        @Override
        public void onShowCouponLists() {
            showCouponList();
        }

        @Override
        public void onDoCharge(final PayOrder payRequest) {
            orderRequest = payRequest;
            // Three routes: the QR panel; the card screen with request code 200, handled in
            // onActivityResult; or an in-place charge after the limit check.
            if(payRequest.isScanPay()){
                intentQrView();//二维码
            }else if(payRequest.isSzfPay()){
                //跳转到电子卡中间页
                PayPhoneCardActivity.startPhoneCardActivity(activity,payRequest,200);
            } else {
                //生成充值的SDK订单
                removeCenterContent();
                PaySdk.INIT.showLoading(activity,"com_lenovo_pay_paying_text",true);
                checkOverLimit(new LimitCallBack() {
                    @Override
                    public void onSuccess() {
                        toDoCharge(payRequest);
                    }
                    @Override
                    public void onError() {
                        finished(payRequest,"com_lenovo_pay_limit_error",LenovoGameApi.PAY_FAIL);
                    }
                });
            }
        }

        @Override
        public void onDoQrCharge() {
            // Uses the field orderRequest, which onDoCharge set before opening the QR panel; on a
            // limit failure the QR view is told instead of ending the payment.
            checkOverLimit(new LimitCallBack() {
                @Override
                public void onSuccess() {
                    toDoCharge(orderRequest);
                }
                @Override
                public void onError() {
                    if(qrCodeView != null)
                        qrCodeView.onLimitCallBack();
                }
            });
        }

        @Override
        public void onBackCoupon(VoucherBean couponBean) {
            // Storing the choice in the static field keeps it for later initData runs, and the
            // split is then recomputed.
            couponBeanSelect = couponBean;
            notifyBackCoupon(couponBeanSelect);
        }

        /**
         *游币支付界面：关闭支付成功 ；重新打开游币支付；支付失败
         */
        @Override
        public void onBackGame(boolean closePay, boolean isRefresh,boolean isFail) {
            // Checked in order: closePay wins over isFail, which wins over isRefresh; with all
            // three false nothing happens.
            if(closePay){
                finished(orderRequest,"",LenovoGameApi.PAY_SUCCESS);
            }else if(isFail){
                finished(orderRequest,"",LenovoGameApi.PAY_FAIL);
            }else if(isRefresh){
                refreshBalance();
            }
        }
    };

    /**
     * 先用优惠券抵扣，再用游币余额扣款，剩余部分需要充值
     */
    private void notifyBackCoupon(VoucherBean couponBean){
        // All outputs are reset first, so an unselected or missing voucher leaves no values from
        // an earlier choice.
        chargeOrderId = "";
        couponRealCoin = 0;
        deductByBalance = 0;
        chargeAmount = 0;
        //优惠券使用
        int couponRealAmount = 0;
        if(couponBean != null && couponBean.isSelected){
            chargeOrderId = couponBean.chargeOrderId;
            couponRealAmount = couponBean.availableAmount;
        }
        // The voucher covers at most the full amount.
        if(couponRealAmount > 0){
            if (amount > couponRealAmount) {
                couponRealCoin = couponRealAmount;
            } else {
                couponRealCoin = amount;
            }
        }
        //游币面额扣款
        int tempAmount = amount - couponRealCoin;
        chargeAmount = tempAmount;
        // The balance covers what the voucher leaves, capped at the balance itself.
        if ( tempAmount > 0 ) {
            if (tempAmount > balance) {
                deductByBalance = balance;
            } else {
                deductByBalance = tempAmount;
            }
        }
        //计算除了优惠券、除了游币还需要支付的额度
        chargeAmount = amount - couponRealCoin - deductByBalance;
        payAmount = amount - couponRealCoin;
        //刷新页面
        if( payOrderView != null )
            payOrderView.refreshMoney();
        // The remaining charge amount and the voucher's order id are stored on the order as
        // strings; the id stays empty when no voucher is selected.
        orderRequest.putChargeAmount(chargeAmount+"");
        orderRequest.putChargeOrderId(chargeOrderId);
        LogUtil.i(FRG_TAG,"---notifyBackCoupon------");
        // Redraws the order view; this is skipped while a payment is in progress.
        addCenterContent();
    }

    private void removeCenterContent(){
        if( payOrderView != null ){
            // The in-progress flag is set only when an order view exists.
            PaySdk.payInProgress = true;
            payOrderView.remove();
        }
    }

    private void showCouponList(){
        // Does nothing before initView has found the container.
        if(ll_other_parent != null ){
            ll_other_parent.removeAllViews();
            couponsView = new PayCouponsView(activity,ll_other_parent);
            couponsView.setPayFrgAction(payFrgAction);
            if(couponBeans != null)
            couponsView.setCouponBeans(couponBeans);
            couponsView.addToParent(getLayoutParams());
        }
    }

    private void intentQrView(){
        if(ll_other_parent != null ){
            ll_other_parent.removeAllViews();
            PaySdk.INIT.dismissDialogs();
            qrCodeView = new PayCenterQrView(activity,ll_other_parent);
            qrCodeView.setPayFrgAction(payFrgAction);
            qrCodeView.setOrderInfo(orderRequest);
            qrCodeView.addToParent(getLayoutParams());
        }
    }


    /**
     * 发起支付，结果反馈给二维码界面或结束支付
     */
    private void toDoPay(final PayOrder payRequest, final boolean isAfterCharge ){
        PayBiz.INIT.doPay(activity, payRequest, new PayCallback() {
            @Override
            public void onSuccess(PayOrder payOrder, PayResultBean resultBean) {
                // Only direct payments store the response body on the order; after a charge the
                // order is left as it is.
                if (!isAfterCharge) {// 游币或优惠券支付：订单号为此次支付的订单号
                    payRequest.setResultBody(activity, resultBean.body);
                }
                // QR payments report to the QR panel and leave it open; all others end the flow
                // through finished.
                if( qrCodeView != null && payRequest.isScanPay()){
                    PaySdk.INIT.dismissDialogs();
                    //二维码 - 支付成功
                    qrCodeView.onPaySuccess(true,"");
                }else{
                    finished(payRequest,"",LenovoGameApi.PAY_SUCCESS);
                }
            }

            @Override
            public void onError(HttpResponse error) {
                // Error texts are resource ids: a charge error after a charge, otherwise a network
                // error.
                String  errorStrId = isAfterCharge ? "com_lenovo_lsf_pay_charge_error":"com_lenovo_pay_net_error";
                if( qrCodeView != null && payRequest.isScanPay()){
                    PaySdk.INIT.dismissDialogs();
                    qrCodeView.onPaySuccess(false,errorStrId);
                }else{
                    finished(payRequest,errorStrId,LenovoGameApi.PAY_FAIL);
                }
            }

            @Override
            public void onPayFail(PayOrder payOrder) {
                String  errorStrId = isAfterCharge ? "com_lenovo_lsf_pay_charge_error":"com_lenovo_pay_data_error";
                if( qrCodeView != null && payRequest.isScanPay()){
                    PaySdk.INIT.dismissDialogs();
                    qrCodeView.onPaySuccess(false,errorStrId);
                }else{
                    finished(payRequest,errorStrId,LenovoGameApi.PAY_FAIL);
                }
            }
        });
    }

    private void toDoCharge(final PayOrder payRequest) {
        // On success the charge order goes to the charge SDK; failures either reset the QR panel
        // or end as a pay failure.
        ChargeBiz.INIT.doChargePay(activity, payRequest, new ChargeCallback() {
            @Override
            public void onSuccess(PayOrder payOrder) {
                doPaySdkCharge(payOrder);
            }
            @Override
            public void onError() {
                if (qrCodeView != null && payRequest.isScanPay()) {
                    qrCodeView.onCallBackQr(false,null);
                } else {
                    finished(payRequest, "com_lenovo_pay_net_error", LenovoGameApi.PAY_FAIL);
                }
            }
            @Override
            public void onFailed(PayOrder payOrder) {
                if (qrCodeView != null && payRequest.isScanPay()) {
                    qrCodeView.onCallBackQr(false,null);
                } else {
                    finished(payRequest, "com_lenovo_pay_data_error", LenovoGameApi.PAY_FAIL);
                }
            }
        });
    }

    private void doPaySdkCharge(final PayOrder payRequest) {
        // Only the QR callback moves the flow on, by starting polling; onSuccess does nothing
        // here.
        ChargeBiz.INIT.intentPayPlusSdk(activity, payRequest, new PayPlusCallBack() {
            @Override
            public void onBackQR(String qrData, Bitmap bitmap) {
                if(qrCodeView != null && payRequest.isScanPay() ){
                    qrCodeView.onCallBackQr(true,bitmap);
                    //开始进行轮询查询
                    queryResult(payRequest, true,false);
                }
            }
            @Override
            public void onSuccess(String orderId, String msg, String data) {
            }
            @Override
            public void onFailed(String orderId, String msg, String data) {
                if( qrCodeView != null && payRequest.isScanPay()){
                    qrCodeView.onCallBackQr(false,null);
                }else {
                    finished(payRequest,"com_lenovo_pay_data_error",LenovoGameApi.PAY_FAIL);
                }
            }
        });
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onBackPressed() {
            // Backing out reports a failure for any loaded order, then returns false.
            if(this.orderRequest != null ){
                finished(this.orderRequest,"",LenovoGameApi.PAY_FAIL);
            }
            return false;
    }

    /**
     * 支付结束：成功时提示后关闭，失败时有错误信息则弹框后关闭
     */
    private void finished(PayOrder payRequest, String errorStrId,final int resultCode) {
        PaySdk.INIT.dismissDialogs();
        // resultInfo joins the app id, CP order id and order id with '&'. signValue takes the
        // order id from the field orderRequest, not from payRequest, followed by '&' and the
        // result code.
        final String resultInfo = PaySdk.INIT.gameAppId+ "&"+payRequest.getCpOrderId()+ "&"+payRequest.getOrderId();
        final String signValue = orderRequest.getOrderId() + "&" + resultCode;
        LogUtil.i(FRG_TAG,"---finished------errerStrId :" + errorStrId);
        // Success is tracked before any toast or close.
        if(resultCode == LenovoGameApi.PAY_SUCCESS){//发送支付成功的统计
            PayAnalytics.INIT.trackPaySuccess(activity,payRequest.getPayType());
        }
        // A non-QR success closes only after the toast's callback fires; a QR success falls
        // through to the direct close below.
        if (resultCode == LenovoGameApi.PAY_SUCCESS && !payRequest.isScanPay()) {//只有支付成功并且不是二维码支付时才弹吐司
            PaySdk.INIT.showToast(activity, "com_lenovo_pay_vcoin_pay_finish_success", new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    closeActivity(resultCode,signValue,resultInfo);
                    return false;
                }
        });

            return;
        }
        // Failures with a message wait for the user to confirm a dialog that cannot be cancelled;
        // without a message they close at once.
        if (resultCode == LenovoGameApi.PAY_FAIL) {
            if (!TextUtils.isEmpty(errorStrId)) {
                new MessageDialog(activity).setMessage(errorStrId).
                        setCancelable(false).setCanceledOnTouchOutside(false).
                        setOnSureEvent(new MyClickListener() {
                            @Override
                            public void onDlgClick(View v) {
                                closeActivity(resultCode, signValue, resultInfo);
                            }
                        }).show();
            } else {
                closeActivity(resultCode, signValue, resultInfo);
            }
            return;
        }
        // Reached by successful QR payments and by result codes other than success or failure.
        closeActivity(resultCode, signValue, resultInfo);
    }

    /**
     * 轮询充值，查询订单结果
     */
    private void queryResult(final PayOrder payRequest, final boolean isQr, boolean isLoading) {
        LogUtil.i(FRG_TAG, "---queryResult--isQr：" + isQr + "  isLoading :" + isLoading );
        if (isLoading) {
            PaySdk.INIT.showLoading(activity, "com_lenovo_pay_do_query_loading", true);
        }

        // The polling result decides the next step: success pays the order using the charged
        // coins.
        QueryBiz.INIT.pollingQuery(activity, payRequest, isQr, new QueryResultBack() {
            @Override
            public void onSuccess(String cpOrderId, String msg) {
                LogUtil.i(FRG_TAG, "---queryResult-onSuccess-cpOrderId：" + cpOrderId + "  msg :" + msg);
                if( qrCodeView != null && payRequest.isScanPay() ){
                    qrCodeView.onQueryBackQr(true);
                }
                // Pays the field orderRequest, not payRequest, with isAfterCharge true, so
                // charge-style errors are shown.
                toDoPay(orderRequest,true);
            }

            @Override
            public void onError(String cpOrderId, int errorCode, String msg) {
                LogUtil.i(FRG_TAG,"---queryResult-onError-cpOrderId：" + cpOrderId+ "  msg :" + msg);
                if(qrCodeView != null && payRequest.isScanPay() ){
                    PaySdk.INIT.dismissDialogs();
                    qrCodeView.onQueryBackQr(false);
                }else {
                    // Non-QR polling failures close without a dialog because the message id is
                    // empty.
                    finished(payRequest, "", LenovoGameApi.PAY_FAIL);
                }
            }
        });
    }


    private void refreshBalance(){
        // Errors are ignored; on success initData reloads the balance and vouchers from the SDK
        // and recomputes the split.
        PaySdk.INIT.queryUserBalance(getActivity(), payAmount+"", new UserInfoCallBack() {
            @Override
            public void onError(HttpResponse error) {
            }
            @Override
            public void onSuccess(HttpResponse response, UserAuthBean result) {
                initData();
            }
        });
    }

}
