/*
 * Lets the user pick one coupon from a list and reports the pick through PayFrgAction.onBackCoupon
 * when the view is removed. The current pick lives in couponBeanSelect, copied from
 * PayCenterFrg.couponBeanSelect when the view is created. The inner adapter updates it while
 * binding rows, taking any bean flagged isSelected, and again when a row is tapped. Selection
 * itself is the isSelected flag on each VoucherBean, which this view changes in place. Only a list
 * given to setCouponBeans before initView builds the adapter is shown.
 */
package com.lenovo.payplus.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.payplus.action.PayFrgAction;
import com.lenovo.payplus.bean.VoucherBean;
import com.lenovo.payplus.ui.base.LeBaseView;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.SpannableUtils;
import com.lenovo.payplus.view.CheckView;

import java.util.ArrayList;
import java.util.List;

public class PayCouponsView extends LeBaseView {
    public ImageView com_lenovo_iv_coupons_back;
    public LinearLayout com_lenovo_ll_no_coupons;
    public TextView com_lenovo_tv_no_use_coupon;
    public ListView com_lenovo_lv_coupons;
    public PayFrgAction payFrgAction;
    /**
     * Handed by reference to the adapter in initView; a list set later through setCouponBeans is
     * not shown, because the adapter keeps the one it was given.
     */
    public List<VoucherBean> couponBeans = new ArrayList<>();
    public MyAdapter couponsAdapter;
    /**
     * Copied once when this view is created; assigning a new value here does not change the static
     * PayCenterFrg.couponBeanSelect.
     */
    public VoucherBean couponBeanSelect = PayCenterFrg.couponBeanSelect;

    public PayCouponsView(Context context, ViewGroup parent) {
        super(context, parent, ResourceProxy.getLayout(context, "com_lenovo_layout_pay_coupons"));
    }

    public void setPayFrgAction(PayFrgAction payFrgAction) {
        this.payFrgAction = payFrgAction;
    }

    public void setCouponBeans(List<VoucherBean> couponBeans) {
        this.couponBeans = couponBeans;
    }

    @Override
    public void initView() {
        com_lenovo_iv_coupons_back = findView("com_lenovo_iv_coupons_back");
        com_lenovo_iv_coupons_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        com_lenovo_ll_no_coupons = findView("com_lenovo_ll_no_coupons");
        com_lenovo_tv_no_use_coupon = findView("com_lenovo_tv_no_use_coupon");
        com_lenovo_lv_coupons = findView("com_lenovo_lv_coupons");
        couponsAdapter = new MyAdapter(getContext(), couponBeans);
        com_lenovo_lv_coupons.setAdapter(couponsAdapter);
        couponsAdapter.notifyDataSetChanged();
        // The no-coupons panel is hidden only when at least one coupon exists; with an empty list
        // it keeps its layout visibility.
        if (null != couponBeans && couponBeans.size() > 0) {
            com_lenovo_ll_no_coupons.setVisibility(View.GONE);
        }
        com_lenovo_tv_no_use_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining coupons clears the flag on the current pick but keeps the reference,
                // so onRemove still reports that bean, now with isSelected false.
                if (couponBeanSelect!=null&&couponBeanSelect.isSelected){
                    couponBeanSelect.isSelected = false;
                }
                remove();
            }
        });
    }



    @Override
    public void onRemove() {
        super.onRemove();
        // The selection is reported only when both it and the action are set; if no coupon was
        // ever picked, the caller gets no callback.
        if(payFrgAction!=null&&couponBeanSelect!=null){
            payFrgAction.onBackCoupon(couponBeanSelect);
        }
    }

    /**
     * Binds each VoucherBean to a row. As an inner class it reads and writes the outer
     * couponBeanSelect and calls the outer remove(), so tapping a row can close the view.
     */
    public class MyAdapter extends BaseAdapter {
        public Context mContext;
        public List<VoucherBean> couponBeans = new ArrayList<>();

        public MyAdapter(Context context, List<VoucherBean> couponBeans) {
            this.mContext = context;
            this.couponBeans = couponBeans;
        }

        @Override
        public int getCount() {
            return couponBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return couponBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and given a ViewHolder only when there is no recycled view, so
            // each row's CheckView is created and added once.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceProxy.getLayout(getContext(), "com_lenovo_item_coupon_view"), parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VoucherBean data = couponBeans.get(position);
            // Every style is chosen from !vbIsLimit: a usable coupon gets the normal background
            // and colours, a limited one the muted set. They are set again on each bind because
            // recycled rows keep their old values.
            holder.itemView.setBackgroundResource(getBackground(!data.vbIsLimit, "com_lenovo_corner_coupon_use_7_bg", "com_lenovo_corner_coupon_unuse_7_bg"));
            holder.tv_payment.setTextColor(getColor(!data.vbIsLimit, "com_lenovo_pay_center_blue", "com_lenovo_pay_coupon_unuser_rbn"));
            holder.tv_coupon_rule.setTextColor(getColor(!data.vbIsLimit, "com_lenovo_pay_center_text_gray", "com_lenovo_pay_coupon_unuser_text"));
            holder.tv_coupon_name.setTextColor(getColor(!data.vbIsLimit, "com_lenovo_pay_center_text", "com_lenovo_pay_coupon_unuser_text"));
            holder.tv_coupon_data.setTextColor(getColor(!data.vbIsLimit, "com_lenovo_pay_center_text_gray", "com_lenovo_pay_coupon_unuser_text"));
            holder.cv_coupon_select.setVisibility(data.vbIsLimit ? View.GONE : View.VISIBLE);
            // A limited coupon hides the check box and shows the unusable marker; INVISIBLE rather
            // than GONE keeps the marker's space on usable rows.
            holder.iv_coupon_unuse.setVisibility(data.vbIsLimit ? View.VISIBLE : View.INVISIBLE);
            holder.tv_coupon_details_content.setTextColor(getColor(!data.vbIsLimit, "com_lenovo_pay_center_text_gray", "com_lenovo_pay_coupon_unuser_text"));
            holder.cv_coupon_select.setChecked(data.isSelected);
            // Binding a row flagged isSelected makes it the current pick, so the selection follows
            // the bean flags even when couponBeanSelect started out null.
            if(data.isSelected){
                couponBeanSelect = data;
            }
            // Limited coupons get no click listener and so cannot be picked.
            holder.itemView.setOnClickListener(data.vbIsLimit ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping another coupon clears the old pick and flips this one, while tapping
                    // the current pick flips it off. For example, with A selected, tapping B sets
                    // A false and B true, makes B the pick and closes the view. Tapping A instead
                    // turns A off, and the view stays open with couponBeanSelect still pointing at
                    // A.
                    if(couponBeanSelect != null && !couponBeanSelect.equals(data)){
                        couponBeanSelect.isSelected =  false;
                        data.isSelected =  !data.isSelected;
                    }else{
                        data.isSelected =  !data.isSelected;
                    }
                    // Redraws the rows so the check boxes match the new flags before the view may
                    // close.
                    notifyDataSetChanged();
                    if(data.isSelected){
                        couponBeanSelect = data;
                        remove();
                    }
                }
            });

            String rule = SpannableUtils.formatStr(mContext, "com_lenovo_pay_coupon_item_rule_tip", data.vbLimitDesc);
            holder.tv_coupon_details_content.setText(rule);

            if (TextUtils.isEmpty(data.vCurrencyCouponsName)) {
                holder.tv_coupon_name.setText(ResourceProxy.getString(mContext, "com_lenovo_pay_coupon_default_name"));
            } else {
                holder.tv_coupon_name.setText(data.vCurrencyCouponsName);
            }

            holder.tv_coupon_data.setText(SpannableUtils.formatStr(mContext, ResourceProxy.getString(mContext, "com_lenovo_pay_coupon_item_end_time"), data.expireDate));

            // Full-reduction coupons show their threshold fullReductInfo_full, and the others show
            // a generic limit text; both show availableAmount through feeToRNY.
            if (data.isFullReduct()) {
                holder.tv_coupon_rule.setText(SpannableUtils.formatStr(mContext, "com_lenovo_pay_coupon_item_rule", data.fullReductInfo_full));
                holder.tv_payment.setText(SpannableUtils.feeToRNY(mContext, "com_lenovo_pay_rnb", data.availableAmount));
            } else {
                holder.tv_coupon_rule.setText(ResourceProxy.getString(mContext, "com_lenovo_pay_coupon_item_limit"));
                holder.tv_payment.setText(SpannableUtils.feeToRNY(mContext, "com_lenovo_pay_rnb", data.availableAmount));
            }
            return convertView;
        }

        /**
         * ResourceProxy.getColor gives a colour resource id by name, which ContextCompat.getColor
         * turns into the actual colour value.
         */
        private int getColor(boolean isValid, String validColorName, String invalidColorName) {
            int color;
            if (isValid) {
                color = ResourceProxy.getColor(mContext, validColorName);
            } else {
                color = ResourceProxy.getColor(mContext, invalidColorName);
            }
            return ContextCompat.getColor(mContext, color);
        }

        /**
         * Returns a drawable resource id looked up by name, which the caller passes to
         * setBackgroundResource.
         */
        private int getBackground(boolean isValid, String validDrawableName, String invalidDrawableName) {
            int mResId;
            if (isValid) {
                mResId = ResourceProxy.getDrawable(mContext, validDrawableName);
            } else {
                mResId = ResourceProxy.getDrawable(mContext, invalidDrawableName);
            }
            return mResId;
        }

        /**
         * Keeps a row's views so a recycled row skips the lookups; the check box is not part of
         * the layout but is created here and placed inside fl_coupon_select.
         */
        public class ViewHolder {
            public View itemView;
            public TextView tv_payment;
            public TextView tv_coupon_rule;
            public TextView tv_coupon_name;
            public TextView tv_coupon_data;
            public FrameLayout fl_coupon_select;
            public CheckView cv_coupon_select;
            public ImageView iv_coupon_unuse;
            public TextView tv_coupon_details_content;


            public ViewHolder(View itemView) {
                this.itemView = itemView;
                tv_payment = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_coupon_tv_payment"));
                tv_coupon_rule = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_tv_coupon_rule"));
                tv_coupon_name = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_tv_coupon_name"));
                tv_coupon_data = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_tv_coupon_data"));
                fl_coupon_select = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_fl_coupon_select"));
                cv_coupon_select = new CheckView(mContext);
                fl_coupon_select.addView(cv_coupon_select);
                iv_coupon_unuse = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_iv_coupon_unuse"));
                tv_coupon_details_content = itemView.findViewById(ResourceProxy.getId(mContext, "com_lenovo_tv_coupon_details_content"));
            }
        }
    }
}
