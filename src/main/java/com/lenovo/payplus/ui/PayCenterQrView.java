/*
 * Shows a QR-code payment screen and passes its outcome back through a PayFrgAction. initView
 * binds the views, writes the pay-type tip and asks the action for a charge with onDoQrCharge. The
 * action's answers come back through onCallBackQr (the code image or a refresh prompt) and
 * onQueryBackQr (the payment query). onPaySuccess and onLimitCallBack replace the code with a
 * final state panel. The flags isBuySuccess and isChargeSuccess are filled in by those callbacks
 * and handed to onBackGame when the user leaves. payFrgAction must be set before initView runs,
 * because initView calls it directly.
 */
package com.lenovo.payplus.ui;

import pay.order.PayOrder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.payplus.action.PayFrgAction;
import com.lenovo.payplus.biz.QueryBiz;
import com.lenovo.payplus.ui.base.LeBaseView;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.SpannableUtils;
import com.lenovo.payplussdk.api.ProductCode;

import java.util.HashMap;
import java.util.Map;

public class PayCenterQrView extends LeBaseView {
    public PayFrgAction payFrgAction;
    public ImageView com_lenovo_iv_qr_close_back;
    public LinearLayout com_lenovo_ll_qr;
    public ImageView com_lenovo_iv_qr;
    public ProgressBar com_lenovo_pay_qr_pb;
    public TextView com_lenovo_tv_pay_qr_tip;
    public LinearLayout com_lenovo_ll_qr_refrsh;
    public TextView com_lenovo_pay_qr_error;
    public LinearLayout com_lenovo_ll_qr_state;
    public ImageView com_lenovo_iv_qr_state;
    public TextView com_lenovo_tv_qr_state;
    public TextView com_lenovo_tv_qr_back;
    /**
     * Read only by setTipText during initView, so an order set later does not change the tip; a
     * null order leaves the pay type as "App".
     */
    public PayOrder orderRequest;
    /**
     * Set by onPaySuccess whether the payment succeeded or failed, and reported as the first
     * argument of onBackGame.
     */
    public boolean isBuySuccess;
    /**
     * Only ever set to true, by onQueryBackQr; a later failed query leaves an earlier true in
     * place.
     */
    public boolean isChargeSuccess;

    public PayCenterQrView(Context context, ViewGroup parent) {
        super(context, parent, ResourceProxy.getLayout(context, "com_lenovo_layout_pay_qr_code"));
    }


    public void setPayFrgAction(PayFrgAction payFrgAction) {
        this.payFrgAction = payFrgAction;
    }

    public void setOrderInfo(PayOrder orderRequest) {
        this.orderRequest = orderRequest;
    }

    @Override
    public void initView() {
        com_lenovo_iv_qr_close_back = findView("com_lenovo_iv_qr_close_back");
        com_lenovo_iv_qr_close_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports both flags with false as the last argument, then releases
                // QueryBiz.INIT and removes this view; the text back button below passes true and
                // does neither.
                payFrgAction.onBackGame(isBuySuccess,isChargeSuccess,false);
                QueryBiz.INIT.release();
                remove();
            }
        });
        com_lenovo_ll_qr = findView("com_lenovo_ll_qr");
        com_lenovo_iv_qr = findView("com_lenovo_iv_qr");
        com_lenovo_pay_qr_pb = findView("com_lenovo_pay_qr_pb");
        com_lenovo_tv_pay_qr_tip = findView("com_lenovo_tv_pay_qr_tip");
        setTipText(com_lenovo_tv_pay_qr_tip);
        com_lenovo_ll_qr_refrsh = findView("com_lenovo_ll_qr_refrsh");
        com_lenovo_ll_qr_refrsh.setVisibility(View.GONE);
        com_lenovo_ll_qr_refrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up and the refresh prompt stays hidden until the new request
                // answers, because onCallBackQr hides both again.
                com_lenovo_pay_qr_pb.setVisibility(View.VISIBLE);
                com_lenovo_ll_qr_refrsh.setVisibility(View.GONE);
                payFrgAction.onDoQrCharge();
            }
        });

        com_lenovo_pay_qr_error = findView("com_lenovo_pay_qr_error");

        com_lenovo_ll_qr_state = findView("com_lenovo_ll_qr_state");
        com_lenovo_ll_qr_state.setVisibility(View.GONE);
        com_lenovo_iv_qr_state = findView("com_lenovo_iv_qr_state");
        com_lenovo_tv_qr_state = findView("com_lenovo_tv_qr_state");
        com_lenovo_tv_qr_back = findView("com_lenovo_tv_qr_back");
        com_lenovo_tv_qr_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFrgAction.onBackGame(isBuySuccess,isChargeSuccess,true);
            }
        });

        // Starts the first charge request once the views exist; its answer arrives through
        // onCallBackQr.
        payFrgAction.onDoQrCharge();
    }

    private void setTipText(TextView com_lenovo_tv_pay_qr_tip) {
        String payType = "App";
        // Only the WX_SC and ALI_SC types swap in a localized name from string resources; any
        // other or missing type keeps "App".
        if (orderRequest != null && TextUtils.equals(orderRequest.getPayType(), ProductCode.WX_SC.getType())) {
            payType = mContext.getString(ResourceProxy.getString(mContext, "com_lenovo_lsf_pay_goods_weixin_text"));
        }
        if (orderRequest != null && TextUtils.equals(orderRequest.getPayType(), ProductCode.ALI_SC.getType())) {
            payType = mContext.getString(ResourceProxy.getString(mContext, "com_lenovo_pay_type_ali_text"));
        }
        String qrTip = SpannableUtils.formatStr(mContext, "com_lenovo_pay_qr_tip", payType);
        // Pairs the pay-type text, for example "App", with the colour #579DFF for textColorChange
        // to apply inside the formatted tip.
        Map<String, String> colors = new HashMap<>();
        colors.put(payType, "#579DFF");
        CharSequence spannableString = SpannableUtils.textColorChange(qrTip, colors);
        com_lenovo_tv_pay_qr_tip.setText(spannableString);
        com_lenovo_tv_pay_qr_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Whatever the earlier state, it hides the spinner and the refresh prompt, clears the old
     * image and shows the code area. It shows the bitmap only when result is true and bmQr is not
     * null, so result true with a null bitmap still brings up the refresh prompt.
     */
    public void onCallBackQr(boolean result, Bitmap bmQr) {
        com_lenovo_ll_qr_refrsh.setVisibility(View.GONE);
        com_lenovo_pay_qr_pb.setVisibility(View.GONE);
        com_lenovo_iv_qr.setImageResource(0);
        com_lenovo_ll_qr.setVisibility(View.VISIBLE);
        if (result && null != bmQr) {
            com_lenovo_iv_qr.setImageBitmap(bmQr);
        } else {
            com_lenovo_ll_qr_refrsh.setVisibility(View.VISIBLE);
        }
        // The same error text is set on both success and failure. onQueryBackQr replaces it
        // afterwards when a query fails.
        com_lenovo_pay_qr_error.setText(ResourceProxy.getString(mContext, "com_lenovo_pay_qr_error"));
    }

    /**
     * A successful query only records isChargeSuccess and leaves the screen as it is; a failed one
     * reuses the failure path of onCallBackQr to show the refresh prompt, then sets a different
     * error text.
     */
    public void onQueryBackQr(boolean isPaySuccess) {
        if (isPaySuccess){
            isChargeSuccess = isPaySuccess;
        }else{
            onCallBackQr(isPaySuccess, null);
            com_lenovo_pay_qr_error.setText(ResourceProxy.getString(mContext, "com_lenovo_pay_qr_error1"));
        }
    }

    public void onPaySuccess(boolean isPaySuccess, String tipText) {
        isBuySuccess = isPaySuccess;
        com_lenovo_ll_qr_state.setVisibility(View.VISIBLE);
        int stateIcon = ResourceProxy.getDrawable(mContext, isBuySuccess ? "com_lenovo_ic_qe_pay_success" : "com_lenovo_ic_qe_pay_error");
        com_lenovo_iv_qr_state.setBackgroundResource(stateIcon);
        // On failure tipText is treated as a string resource name and resolved, not shown as
        // literal text.
        int stateText = ResourceProxy.getString(mContext, isBuySuccess ? "com_lenovo_lsf_pay_charge_success" : tipText);
        com_lenovo_tv_qr_state.setText(stateText);
        com_lenovo_ll_qr.setVisibility(View.GONE);
    }

    /**
     * Shows the same state panel as a failed payment, with the limit message, but leaves
     * isBuySuccess untouched, so onBackGame still reports its earlier value.
     */
    public void onLimitCallBack() {
        com_lenovo_ll_qr.setVisibility(View.GONE);
        com_lenovo_ll_qr_state.setVisibility(View.VISIBLE);
        int stateIcon = ResourceProxy.getDrawable(mContext,  "com_lenovo_ic_qe_pay_error");
        com_lenovo_iv_qr_state.setBackgroundResource(stateIcon);
        int  stateText = ResourceProxy.getString(mContext, "com_lenovo_pay_limit_error");
        com_lenovo_tv_qr_state.setText(stateText);
    }
}
