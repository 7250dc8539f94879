package com.lenovo.payplus.action;

import com.lenovo.payplus.bean.VoucherBean;

import pay.order.PayOrder;

/**
 * What the pay centre's views ask of PayCenterFrg.
 */
public interface PayFrgAction {
    /** Pay from balance and voucher (nothing left to charge). */
    void onDoPay(PayOrder order);

    void onShowCouponLists();

    /** Charge the rest through the channel set on the order. */
    void onDoCharge(PayOrder order);

    /** Request a (new) QR code for the QR view. */
    void onDoQrCharge();

    /** The coupon list closed with this voucher (selected or not). */
    void onBackCoupon(VoucherBean voucher);

    /** Leave the pay centre: paid, refresh the balance, or failed. */
    void onBackGame(boolean closePay, boolean isRefresh, boolean isFail);
}
