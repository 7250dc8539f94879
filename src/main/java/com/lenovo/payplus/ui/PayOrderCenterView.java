/*
 * Builds the payment-center panel from the "com_lenovo_pay_order_center" layout and fills in the
 * order title, coupon, balance and remaining-charge amounts. It also fills a grid of payment
 * channels. All amounts are read from static fields on PayCenterFrg, and the channel list comes
 * from PaySdk.INIT, so the panel shows whatever those hold when bindData or refreshMoney runs. If
 * nothing is left to charge, only a confirm button shows, and it sends the order through onDoPay.
 * Otherwise the channel grid shows, and tapping a channel sends the order through onDoCharge.
 * Every click is forwarded to payFrgAction and does nothing while that is null.
 */
package com.lenovo.payplus.ui;

import app.pay.PayHelper;
import app.pay.PaySdk;
import pay.order.PayOrder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.payplus.action.PayFrgAction;
import com.lenovo.payplus.bean.PayTypeBean;
import com.lenovo.payplus.ui.base.LeBaseView;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.List;

public class PayOrderCenterView extends LeBaseView {
    /**
     * View fields start null and are filled by initView, which finds each one by its resource
     * name.
     */
    public ImageView com_lenovo_pay_iv_center_close;
    public TextView com_lenovo_pay_center_title;
    public LinearLayout com_lenovo_ll_center_coupon;
    public TextView com_lenovo_tv_coupon_pay;
    public ImageView com_lenovo_iv_coupon_pay_next;
    public TextView com_lenovo_tv_vcoin_pay;
    public TextView com_lenovo_tv_pay_charge;
    public TextView com_lenovo_tv_choice_pay_type;
    public TextView com_lenovo_tv_to_pay;
    public View com_lenovo_pay_line;
    public GridView com_lenovo_gv_pay_type;

    /**
     * Channel the user tapped most recently; it is set just before doCharge runs.
     */
    public PayTypeBean currType;

    public PayFrgAction payFrgAction;
    public PayOrder orderRequest;
    /**
     * bindData replaces this with the list object held by PaySdk.INIT, so both refer to the same
     * list rather than a copy.
     */
    public List<PayTypeBean> currPhonetypes = new ArrayList<>();
    public MyGridAdapter payTypeAdatper;
    /**
     * Copied from PaySdk.INIT in bindData and used only to choose which channel list to show.
     */
    public boolean isEmulator;//设备是否为模拟器

    /**
     * The layout id is looked up by name through ResourceProxy instead of through a generated R
     * constant.
     */
    public PayOrderCenterView(Activity context, ViewGroup viewGroup) {
        super(context, viewGroup, ResourceProxy.getLayout(context, "com_lenovo_pay_order_center"));
    }

    public void setOrderInfo(PayOrder order) {
        this.orderRequest = order;
    }

    public void setPayFrgAction(PayFrgAction payFrgAction) {
        this.payFrgAction = payFrgAction;
    }

    @Override
    public void initView() {
        com_lenovo_pay_iv_center_close = findView("com_lenovo_pay_iv_center_close");
        com_lenovo_pay_iv_center_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payFrgAction != null) {
                    // Asks the host action to leave the payment screen; the three flags are passed
                    // through unchanged.
                    payFrgAction.onBackGame(false, false, true);
                }
            }
        });
        com_lenovo_pay_center_title = findView("com_lenovo_pay_center_title");
        com_lenovo_ll_center_coupon = findView("com_lenovo_ll_center_coupon");//可用卷
        com_lenovo_ll_center_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentCouponList();
            }
        });
        com_lenovo_tv_coupon_pay = findView("com_lenovo_tv_coupon_pay");
        com_lenovo_iv_coupon_pay_next = findView("com_lenovo_iv_coupon_pay_next");
        com_lenovo_tv_vcoin_pay = findView("com_lenovo_tv_vcoin_pay");
        com_lenovo_tv_pay_charge = findView("com_lenovo_tv_pay_charge");
        com_lenovo_tv_choice_pay_type = findView("com_lenovo_tv_choice_pay_type");
        com_lenovo_pay_line = findView("com_lenovo_pay_line");
        com_lenovo_tv_to_pay = findView("com_lenovo_tv_to_pay");
        com_lenovo_tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comfirmPay();
            }
        });
        com_lenovo_gv_pay_type = findView("com_lenovo_gv_pay_type");
        // bindData runs last because refreshMoney, which it calls, sets visibility and text on
        // every view found above.
        bindData();
    }

    /**
     * 绑定数据
     */
    public void bindData() {
        isEmulator = PaySdk.INIT.isEmulator;
        // On an emulator the alternative channel list channelListOther is shown instead of
        // channelList.
        if (isEmulator) {
            currPhonetypes = PaySdk.INIT.channelListOther;
        } else {
            currPhonetypes = PaySdk.INIT.channelList;
        }
        // If the chosen list is null the whole refresh is skipped, so the title, grid and amounts
        // keep their layout defaults. When the list is present, orderRequest is dereferenced, so
        // setOrderInfo must have been called before this point.
        if (currPhonetypes != null) { //刷新UI
            String orderDesc = orderRequest.getOrderDesc();
            // Title is the order description, a dash, then PayCenterFrg.amount formatted with the
            // "com_lenovo_pay_rnb" currency string.
            com_lenovo_pay_center_title.setText(orderDesc + "-"
                    + SpannableUtils.feeToRNY(mContext, "com_lenovo_pay_rnb", PayCenterFrg.amount));
            payTypeAdatper = new MyGridAdapter(mContext, currPhonetypes);
            // The column count equals the channel count, so all channels sit in one row.
            com_lenovo_gv_pay_type.setNumColumns(currPhonetypes.size());
            com_lenovo_gv_pay_type.setAdapter(payTypeAdatper);
            refreshMoney();
        }
    }

    /**
     * Reads only PayCenterFrg statics, so it can be called again after a coupon choice changes
     * them, and every label updates.
     */
    public void refreshMoney() {
        // A charge amount of zero means the order is fully covered, so the confirm button replaces
        // the channel chooser. The divider is set to GONE rather than INVISIBLE, so it gives up
        // its space as well.
        if (PayCenterFrg.chargeAmount == 0) {
            com_lenovo_tv_to_pay.setVisibility(View.VISIBLE);
            com_lenovo_tv_choice_pay_type.setVisibility(View.INVISIBLE);
            com_lenovo_gv_pay_type.setVisibility(View.INVISIBLE);
            com_lenovo_pay_line.setVisibility(View.GONE);
        } else {
            com_lenovo_tv_to_pay.setVisibility(View.GONE);
            com_lenovo_tv_choice_pay_type.setVisibility(View.VISIBLE);
            com_lenovo_gv_pay_type.setVisibility(View.VISIBLE);
            com_lenovo_pay_line.setVisibility(View.VISIBLE);
        }
        // A positive coupon value shows as a negative amount with a black arrow and title colour.
        // Zero or less shows the "no coupon" string with a gray arrow and gray text.
        if (PayCenterFrg.couponRealCoin > 0) {
            com_lenovo_tv_coupon_pay.setText("-" + SpannableUtils.feeToRNY(mContext, "com_lenovo_pay_rnb", PayCenterFrg.couponRealCoin));
            com_lenovo_iv_coupon_pay_next.setImageResource(ResourceProxy.getDrawable(mContext, "com_lenovo_pay_next_black"));
            com_lenovo_tv_coupon_pay.setTextColor(ContextCompat.getColor(mContext, ResourceProxy.getColor(mContext, "com_lenovo_pay_center_title")));
        } else {
            com_lenovo_tv_coupon_pay.setText(ResourceProxy.getString(mContext, "com_lenovo_pay_coupon_null"));
            com_lenovo_iv_coupon_pay_next.setImageResource(ResourceProxy.getDrawable(mContext, "com_lenovo_pay_next_gray"));
            com_lenovo_tv_coupon_pay.setTextColor(ContextCompat.getColor(mContext, ResourceProxy.getColor(mContext, "com_lenovo_pay_center_text_gray")));
        }
        // The balance deduction is shown twice, as virtual coins and in RMB, through the
        // two-argument "com_lenovo_pay_v_spend" template. With no deduction, the one-argument unit
        // template gets "0".
        if (PayCenterFrg.deductByBalance > 0) {
            String deductByBalance = SpannableUtils.feeToVCoin(PayCenterFrg.deductByBalance);
            String deductByBalanceRMB = SpannableUtils.feeToRNY(PayCenterFrg.deductByBalance);
            com_lenovo_tv_vcoin_pay.setText(SpannableUtils.formatStr(mContext, "com_lenovo_pay_v_spend", deductByBalance, deductByBalanceRMB));
        } else {
            com_lenovo_tv_vcoin_pay.setText(SpannableUtils.formatStr(mContext, "com_lenovo_pay_v_unit", "0"));
        }
        // Remaining amount to pay through a channel; this is the same value that chooses between
        // the two button modes above.
        com_lenovo_tv_pay_charge.setText(SpannableUtils.feeToRNY(mContext, "com_lenovo_pay_rnb", PayCenterFrg.chargeAmount));
    }

    /**
     * 支付方式gridview
     */
    public class MyGridAdapter extends BaseAdapter {
        public Context mContext;
        public List<PayTypeBean> payTypeBeans;

        public MyGridAdapter(Context context, List<PayTypeBean> payTypeBeans) {
            mContext = context;
            this.payTypeBeans = payTypeBeans;
        }

        @Override
        public int getCount() {
            return payTypeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypeBeans.get(position);
        }

        /**
         * Swaps in a new list and asks the grid to rebuild its cells from it.
         */
        public void notifyData(List<PayTypeBean> payTypeBeans) {
            this.payTypeBeans = payTypeBeans;
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell only when the grid has none to reuse; a reused cell keeps its
            // ViewHolder in the view tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        ResourceProxy.getLayout(mContext, "item_pay_type_view"), parent,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final PayTypeBean data = payTypeBeans.get(position);
            viewHolder.ic_pay_type.setImageResource(data.getPayTypeIc(mContext));
            viewHolder.tv_pay_type.setText(data.getPayTypeName(mContext));
            // The listener is set again on every bind because a reused cell may now show a
            // different position's channel.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //充值
                    currType = data;
                    doCharge(currType);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView ic_pay_type;
            public TextView tv_pay_type;
            public View itemView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                ic_pay_type = (ImageView) itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_iv_pay_type"));
                tv_pay_type = (TextView) itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_tv_pay_type"));
            }
        }
    }

    /**
     * 使用优惠券
     */
    private void intentCouponList() {
        if (payFrgAction != null) {
            payFrgAction.onShowCouponLists();
        }
    }

    /**
     * 充值
     */
    private void doCharge(PayTypeBean typeBean) {
        // Does nothing for a null channel, or when no charge amount remains.
        if (typeBean == null) { return; }
        if (PayCenterFrg.chargeAmount > 0) {
            if (payFrgAction != null) {
                if (typeBean.isWeiXinMB()) {//微信判断
                    // For a WeChat channel, the charge is dropped when PayHelper reports WeChat is
                    // not installed.
                    if (!PayHelper.checkWeixinInstalled(mContext)) {
                        return;
                    }
                }
                // The channel's numeric payType is stored as a string, and its pay-plus type is
                // set separately, before the order goes to the host action.
                orderRequest.putPayType(typeBean.payType + "");
                orderRequest.setPayType(mContext,typeBean.getPayPlusType());
                payFrgAction.onDoCharge(orderRequest);
            }
        }
    }

    /**
     * 确认支付
     */
    private void comfirmPay() {
        // Runs only when nothing remains to charge. The order is marked with payType "05" and pay
        // type "vb" before it goes to onDoPay instead of onDoCharge.
        if (PayCenterFrg.chargeAmount == 0) {
            if (payFrgAction != null) {
                orderRequest.putPayType("05");
                orderRequest.setPayType(mContext,"vb");
                payFrgAction.onDoPay(orderRequest);
            }
        }
    }
}
