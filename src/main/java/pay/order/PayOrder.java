/*
 * Holds one payment order as a string parameter map plus a few flags, and stores the whole object
 * in ObjectCache under a single key through save and load. The put/get pairs write and read fixed
 * keys in params, and each setter that takes a Context saves right after changing its field.
 * prepare fills device, channel and app fields, applies the goods catalogue entry to price and
 * quantity, then sets amount and the available flag, so waresID, price and quantity must already
 * be set before it runs.
 */
package pay.order;

import app.http.ObjectCache;
import app.http.SerializableParams;
import app.pay.PaySdk;
import app.pay.util.LeMachineHelper;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.payplus.bean.GoodsListBean;
import com.lenovo.payplus.bean.ResultBodyBean;
import com.lenovo.payplus.utils.ToolUtils;
import com.lenovo.payplussdk.api.ProductCode;

import java.io.Serializable;

public class PayOrder implements Serializable {

    /**
     * All request fields live here under the exact keys used by the put/get methods.
     */
    public SerializableParams params;

    public boolean cashierFlag;// 是否收银台支付
    public ResultBodyBean resultBody;// 下单返回
    public String payType;
    /**
     * Written only by prepare; false until then.
     */
    public boolean available;// 是否可以支付，price<=0设置不可支付

    public PayOrder() {
        if (params == null) {
            params = new SerializableParams();
        }
    }

    public boolean isCashierFlag() {
        return cashierFlag;
    }

    public void setCashierFlag(Context ctx, boolean cashierFlag) {
        this.cashierFlag = cashierFlag;
        // Every Context setter rewrites the cached copy so it tracks the latest state.
        save(ctx);
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(Context ctx, String payType) {
        this.payType = payType;
        save(ctx);
    }

    public boolean isMobilePay() {
        return TextUtils.equals(payType, ProductCode.WX_MB.getType())
                || TextUtils.equals(payType, ProductCode.ALI_MB.getType());
    }

    public boolean isSzfPay() {
        return TextUtils.equals(payType, ProductCode.SZF.getType());
    }

    public boolean isScanPay() {
        return TextUtils.equals(payType, ProductCode.WX_SC.getType())
                || TextUtils.equals(payType, ProductCode.ALI_SC.getType());
    }

    /** The phone-card charge was submitted (PayPhoneCardActivity sets the cashier flag). */
    public boolean isCardSuccess() {
        return cashierFlag;
    }

    /** A mobile (H5) charge came back and its result is still to be polled. */
    public boolean isCardResultPending() {
        return isMobilePay() && resultBody != null;
    }

    /** The game's order number, without the "@@channel" that prepare() appends. */
    public String getCpOrderId() {
        String no = getExOrderNo();
        // Cuts at the last "@@", so "A1@@ch" gives "A1"; null or a number without "@@" is returned
        // unchanged.
        return no != null && no.contains("@@") ? no.substring(0, no.lastIndexOf("@@")) : no;
    }

    /**
     * The platform's order id (the transaction id of the charge, or of a purchase from V-coins or a
     * voucher), "" before either.
     */
    public String getOrderId() {
        return resultBody != null && resultBody.transID != null ? resultBody.transID : "";
    }

    public ResultBodyBean getResultBody() {
        return resultBody;
    }

    public void setResultBody(Context ctx, ResultBodyBean resultBody) {
        this.resultBody = resultBody;
        save(ctx);
    }

    public SerializableParams getParams() {
        return params;
    }

    public PayOrder prepare() {
        params.put("imei", LeMachineHelper.getImei());
        params.put("imsi", LeMachineHelper.getSubscriberId());
        // imsi falls back to the IMEI when no subscriber id is available.
        if (TextUtils.isEmpty(LeMachineHelper.getSubscriberId())) {
            params.put("imsi", LeMachineHelper.getImei());
        }
        // With channel "ch", cpOrderID "A1" becomes "A1@@ch"; getCpOrderId strips this suffix
        // again.
        if (!TextUtils.isEmpty(PaySdk.INIT.channel)) {
            putExOrderNo(getExOrderNo() + "@@" + PaySdk.INIT.channel);
        }
        params.put("channel", PaySdk.INIT.channel);
        params.put("appID", PaySdk.INIT.payAppId);
        params.put("authName", PaySdk.INIT.cashierDomain);
        params.put("osType", "2");
        params.put("macId", LeMachineHelper.getMacAddress());
        params.put("terminalID", ToolUtils.getTerminalId(PaySdk.application, LeMachineHelper.getImei()));
        params.put("rsaVer", "1.0");
        params.put("cashierVer", "1.0");// 收银台版本

        // 计费相关
        String waresId = getWaresId();
        GoodsListBean goodsBean = PaySdk.INIT.getGoodsBean(waresId);
        // quantity must already hold an integer string, or parseInt throws NumberFormatException.
        int quantity = Integer.parseInt(getQuantity());
        // A catalogue entry makes the order available; feeType 1 forces a local quantity of 1 and
        // keeps the caller's price, while any other feeType takes the catalogue price. The stored
        // quantity parameter is left as it was.
        if (goodsBean != null) {
            available = true;
            if (goodsBean.feeType == 1) {// 只允许购买一份
                quantity = 1;
            } else {
                putPrice(goodsBean.price + "");
            }
            putOrderDesc(goodsBean.feeName);
        }
        // The price must be an integer string too; a non-positive price clears available even when
        // the goods were found.
        int price = Integer.parseInt(getUnitPrice());
        if (price <= 0) {
            available = false;// 不支持price<=0的支付
        }
        // amount is unit price times quantity, e.g. price 600 with quantity 3 gives "1800"; with
        // feeType 1 it is just the price.
        putAmount(price * quantity + "");

        return this;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * cpOrderID holds the game's order number, with the channel suffix after prepare.
     */
    public PayOrder putExOrderNo(String exOrderNo) {
        params.put("cpOrderID", exOrderNo);
        return this;
    }

    public String getExOrderNo() {
        return params.get("cpOrderID");
    }

    public PayOrder putPayType(String payType) {
        params.put("payType", payType);
        return this;
    }

    public PayOrder putOrderDesc(String orderDesc) {
        params.put("orderDesc", orderDesc);
        return this;
    }

    public String getOrderDesc() {
        return params.get("orderDesc");
    }

    public PayOrder putPrice(String price) {
        params.put("price", price);
        return this;
    }

    /**
     * The "price" key holds the unit price, while "amount" holds the total.
     */
    public String getUnitPrice() {
        return params.get("price");
    }

    public PayOrder putWaresId(String waresId) {
        params.put("waresID", waresId);
        return this;
    }

    public String getWaresId() {
        return params.get("waresID");
    }

    public PayOrder putQuantity(String quantity) {
        params.put("quantity", quantity);
        return this;
    }

    public String getQuantity() {
        return params.get("quantity");
    }

    public PayOrder putChargeOrderId(String num) {
        params.put("chargeOrderId", num);
        return this;
    }

    public PayOrder putAmount(String amount) {
        params.put("amount", amount);
        return this;
    }

    public String getAmount() {
        return params.get("amount");
    }

    public PayOrder putChargeAmount(String chargeAmount) {
        params.put("chargeAmount", chargeAmount);
        return this;
    }

    public String getChargeAmount() {
        return params.get("chargeAmount");
    }

    public PayOrder putCpPrivate(String cpPrivate) {
        params.put("cpPrivate", cpPrivate);
        return this;
    }

    public void save(Context ctx) {
        // Every instance writes to the same "orderRequest" key.
        ObjectCache.getInstance(ctx).putObject("orderRequest", this);
    }

    public PayOrder load(Context ctx) {
        // Returns the cached order rather than this instance, so callers must use the returned
        // object; the receiver's own fields are not read.
        return (PayOrder) ObjectCache.getInstance(ctx).getObject("orderRequest");
    }

}
