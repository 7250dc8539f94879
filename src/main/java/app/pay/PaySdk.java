/*
 * Holds payment state in one shared instance and drives the steps that turn a game order into a
 * started payment. checkRealName loads the app id, channel and cashier addresses on a background
 * thread, then runs the real-name check on the UI thread. initPay reads gameAppId and
 * cashierDomain, which in this class only checkRealName sets. initPay fetches init data (merchant
 * keys, goods, payment channels, payment client), validates the order, loads the user's balance
 * and vouchers and ends in completePay, which hands the order to the caller. Dialog helpers track
 * one dialog of each kind, and release drops the cached data.
 */
package app.pay;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.Priority;
import app.http.TaskExecutor;

import app.config.Config;

import app.pay.analytics.PayAnalytics;
import pay.order.PayOrder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.utility.Utility;
import com.lenovo.payplus.listener.MyClickListener;
import com.lenovo.payplus.bean.ChannelBean;
import com.lenovo.payplus.bean.GoodsListBean;
import com.lenovo.payplus.bean.InitInfo;
import com.lenovo.payplus.bean.PayTypeBean;
import com.lenovo.payplus.bean.UserAuthBean;
import com.lenovo.payplus.bean.UserBean;
import com.lenovo.payplus.bean.UserInitBean;
import com.lenovo.payplus.bean.VoucherBean;
import com.lenovo.payplus.biz.PayInitBiz;
import com.lenovo.payplus.biz.QueryBiz;
import com.lenovo.payplus.biz.UserAuthBiz;
import com.lenovo.payplus.callback.DoPayCallback;
import com.lenovo.payplus.callback.InitInfoCallBack;
import com.lenovo.payplus.callback.InitUserCallBack;
import com.lenovo.payplus.callback.UserInfoCallBack;
import com.lenovo.payplus.ui.AloneDialog;
import com.lenovo.payplus.ui.LocalDialog;
import com.lenovo.payplus.ui.MessageDialog;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.payplus.utils.Utils;
import com.lenovo.payplussdk.api.PayPlusCallBack;
import com.lenovo.payplussdk.api.PayPlusClient;
import com.lenovo.payplussdk.bean.RechargeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-constant enum used as a singleton: instance fields live on INIT and are shared by every
 * caller, while application and payInProgress are static.
 */
public enum PaySdk {
	INIT;

    public static Application application;
    public String merchantId;
    public String payAppId;
    /**
     * Set by checkRealName; decides which channel list parseChannelList keeps.
     */
    public boolean isEmulator;
    /**
     * Reset to false by completePay.
     */
    public static boolean payInProgress;
    public String cashierDomain;
    public InitInfo initInfo;
    public List<VoucherBean> vouchers;
    public VoucherBean defaultVoucher;

    public String cashierUrl;
    /**
     * Keyed by feeID; an entry with a repeated feeID replaces the earlier one.
     */
    public Map<String, GoodsListBean> goodsMap;

    /**
     * Becomes true when the recharge list callback arrives; release does not reset it, so later
     * client builds skip the request.
     */
    public boolean rechargeListLoaded;
    public List<RechargeBean> rechargeList;
    public PayPlusClient payClient;
    public List<PayTypeBean> channelList;
    public List<PayTypeBean> channelListOther;
    public String appId;
    public String gameAppId;
    public String channel;
    public int balance;
    public String privateKey;
    public String notifyUrl;
    /**
     * Each dialog field holds at most one dialog; showing a new one dismisses the old one first.
     */
    public LocalDialog localDialog;
    public AloneDialog aloneDialog;

    /**
     * Falls back from the open app id metadata to the realm entry when the first is empty or
     * missing; if both are empty it throws RuntimeException instead of returning null.
     */
    public static String getAppId(Context context) {
        String appid = null;
        appid = Utility.getLenovoMetaData("lenovo.open.appid", context);
        if (!TextUtils.isEmpty(appid)) {
            return appid;
        }
        appid = Utility.getLenovoMetaData("lenovoid:realm", context);
        if (!TextUtils.isEmpty(appid)) {
            return appid;
        }
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }

    /**
     * 检查实名制
     *
     */
    public void checkRealName(final Activity activity, final OnAuthVerifyListener listener) {
        LogUtil.i("initSdk", "-----ContentParms--doCheckRealName-------start---");
        HttpManager.init();
        // Must be known before initPay, since parseChannelList chooses the channel list from it.
        isEmulator = Utils.isEmulator(activity);
        // 后台获取账号信息，完成后在主线程发起实名检查
        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                // A failure is only logged: fields assigned before the failing call keep their new
                // values and later ones their old values, and the check still runs with whatever
                // cashierDomain holds.
                try {
                    gameAppId = getAppId(activity);
                    channel = Utility.getChannelString(activity);
                    cashierDomain = Config.getStData(activity, "cashier.host.example", true);
                    cashierUrl = Config.getUserId(activity, cashierDomain, "cashier.host.example");
                    appId = Config.getUserName(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserAuthBiz.INIT.doCheckRealName(activity, cashierDomain, listener);
                    }
                });
            }
        });
    }

    /**
     * 初始化支付
     *
     */

    public void initPay(
            final Activity activity, final PayOrder order, final DoPayCallback callback) {
        LogUtil.i("initSdk", "----initParms-------start---");
        // The alone dialog shown here is closed by showMessage on the error paths or by
        // completePay on success.
        showLoading(activity, "com_lenovo_lsf_pay_info_tips",true);
        application = activity.getApplication();
        // 初始化SDK
        PayInitBiz.INIT.initSdk(activity, gameAppId, new InitInfoCallBack() {

            @Override
            public void onSuccess(HttpResponse response, InitInfo initInfo) {
                // A null initInfo skips parsing and keeps the init data, channels and client from
                // any earlier call.
                if (initInfo != null) {
                    PaySdk.this.initInfo = initInfo;
                    // 初始化数据
                    parseInitInfo();
                    // With no channel list for this device kind the flow stops with an error
                    // dialog before the order is checked.
                    if (!parseChannelList()) {
                        showMessage(activity, "com_lenovo_pay_data_error");
                        return;
                    }
                }
                PayOrder theOrder = null;
                // prepareRecharge gives null when the order reports itself unavailable after
                // prepare.
                if ((theOrder = prepareRecharge(activity, order)) == null) {
                    showMessage(activity, "com_lenovo_pay_data_error");
                    return;
                }
                LogUtil.i("initSdk", "----initParms-------end---");
                initUserInfo(activity, theOrder, callback);
            }

            @Override
            public void onError(HttpResponse response) {
                showMessage(activity, "com_lenovo_pay_net_error");
            }
        });

    }

    /**
     * Runs on the caller's thread, unlike showLoading and showToast, which post to the UI thread;
     * the dialog cannot be cancelled and its confirm handler is empty.
     */
    public void showMessage(final Activity activity, String message) {
        dismissDialogs();
        new MessageDialog(activity).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false)
                .setOnSureEvent(new MyClickListener() {
                    @Override
                    public void onDlgClick(View view) {
                    }
                }).show();
    }

    /**
     * Dereferences initInfo, so it must be non-null; a null body leaves all fields unchanged.
     */
    public final void parseInitInfo() {
        LogUtil.i("initSdk", "----initInfoData-------start---");
        if (initInfo.body == null) {
            return;
        }
        LogUtil.i("initSdk", "----initInfoData-------start---1");

        ChannelBean merchantchannel = initInfo.body.channel;
        // The credentials are copied first because the client built just below reads them from
        // these fields.
        if (merchantchannel != null) {
            merchantId = merchantchannel.merchantId;
            payAppId = merchantchannel.appId;
            privateKey = merchantchannel.privateKey;
            notifyUrl = merchantchannel.notifyUrl;
            LogUtil.i("initSdk", "----initInfoData-------start---2");
            initPayPlusSdk();
        }

        // With no goods list, goodsMap keeps its previous content.
        List<GoodsListBean> glistBeans = initInfo.body.goodsList;
        if (glistBeans != null) {
            storeGoods(glistBeans);
        }
    }

    /**
     * 准备支付
     *
     */

    public final PayOrder prepareRecharge(
            Activity activity, PayOrder order) {
        // prepare runs before the availability check so the check sees the prepared order; on
        // success the same object comes back.
        order.prepare();
        if (!order.isAvailable()) {
            return null;
        }
        return order;
    }

    /**
     * 初始化用户信息
     *
     */
    public final void initUserInfo(
            final Activity activity, final PayOrder order, final DoPayCallback callback) {
        LogUtil.i("initSdk", "----initParms-------initUserCouponInfo---start");
        // Both outcomes continue to completePay: user data only adds balance and vouchers, so a
        // failed request does not block the payment.
        PayInitBiz.INIT.getUserInfo(activity, cashierDomain, order.getAmount(),
                gameAppId, new InitUserCallBack() {
                    @Override
                    public void onSuccess(HttpResponse response,
                                          UserInitBean userInfo) {
                        if (userInfo != null && userInfo.body != null) {
                            if (userInfo.body.userInfo != null) {
                                balance = userInfo.body.userInfo.balance;
                            }
                            // A null or empty voucher list leaves vouchers from an earlier call in
                            // place.
                            if (userInfo.body.voucher != null
                                    && userInfo.body.voucher.size() > 0) {
                                storeVoucherList(userInfo.body.voucher);
                            }
                        }
                        completePay(activity, callback, order);
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        completePay(activity, callback, order);
                    }
                });
    }

    public final void completePay(Context context,
                             DoPayCallback callback,
                             PayOrder order) {
        // Resets the flag, removes dialogs and records the click event before the order reaches
        // callback.doStartPay; callback must be non-null.
        LogUtil.i("initSdk", "----initParms-------initUserCouponInfo---end");
        payInProgress = false;
        dismissDialogs();
        PayAnalytics.INIT.trackPayClick(context);
        callback.doStartPay(order);
    }

    /**
     * 初始化PayPlus支付SDK
     */
    public final void initPayPlusSdk() {
        LogUtil.i("initSdk", "----initPayPlusSDK-------start---1");
        // A new client is built on each call from the merchant id, app id and private key copied
        // by parseInitInfo.
        PayPlusClient.Builder builder = new PayPlusClient.Builder();
        builder.mchId(merchantId);
        builder.appId(payAppId);

        builder.privateKey(privateKey);
        payClient = builder.build();
        // Calls made before the first callback arrives each send another request, since the flag
        // is set only inside the callback.
        if (!rechargeListLoaded) {
            LogUtil.i("initSdk", "----initPayPlusSDK-------start---2");
            // 14-digit local timestamp from year down to seconds, with no separators.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = format.format(new Date());
            payClient.szfRechargeUrl(payAppId, merchantId, timeStamp,
                    new PayPlusCallBack() {
                        @Override
                        public void onSzfRecharge(String json, List list) {
                            rechargeList = list;
                            LogUtil.i("onSzfRechange",
                                    "---parseJson2Object  type : "
                                            + rechargeList.size());
                            rechargeListLoaded = true;
                        }
                    });
        }
    }

    public final void storeVoucherList(List<VoucherBean> list) {
        // Copies into a new list so later changes to the caller's list do not show here; the first
        // entry becomes the default, and an empty input keeps the previous default.
        vouchers = new ArrayList<VoucherBean>();
        for (VoucherBean voucher : list) {
            vouchers.add(voucher);
        }
        if (vouchers.size() > 0) {
            defaultVoucher = vouchers.get(0);
        }
    }

    public final boolean parseChannelList() {
        // Both lists are reset first, so a false result leaves them empty rather than stale. Only
        // the list for the device kind is taken: emulators use channelListOther, other devices
        // channelList, and the other list stays empty.
        channelList = new ArrayList<PayTypeBean>();
        channelListOther = new ArrayList<PayTypeBean>();
        if (initInfo != null && initInfo.body != null) {
            if (isEmulator && initInfo.body.channelListOther != null) {
                channelListOther = initInfo.body.channelListOther;
                return true;
            }
            if (!isEmulator && initInfo.body.channelList != null) {
                channelList = initInfo.body.channelList;
                return true;
            }
        }
        return false;
    }

    public GoodsListBean getGoodsBean(String feeId) {
        // Returns null for an unknown feeId or before any goods were stored.
        if (goodsMap != null && goodsMap.containsKey(feeId)) {
            return goodsMap.get(feeId);
        }
        return null;
    }

    public final void storeGoods(List<GoodsListBean> list) {
        // A null list keeps the old map; otherwise the map is rebuilt from scratch.
        if (list != null) {
            goodsMap = new HashMap<String, GoodsListBean>();
            for (GoodsListBean goods : list) {
                goodsMap.put(goods.feeID, goods);
            }
        }
    }

    public void showLoading(final Activity context, final String stringName,final boolean alone) {
        if (context == null)
            return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // alone picks the dialog kind. An existing dialog of that kind triggers
                // dismissDialogs, which closes both kinds if they are showing, and the field is
                // cleared even when dismissing throws.
                if (!alone) {
                    if (localDialog != null) {
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            localDialog = null;
                        }
                    }
                    localDialog = new LocalDialog(context);
                    localDialog.showLoading(stringName);
                } else {
                    if (aloneDialog != null) {
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            aloneDialog = null;
                        }
                    }
                    aloneDialog = new AloneDialog(context);
                    aloneDialog.showLoading(stringName);
                }
            }
        });
    }

    public void showToastAndIcon(Activity context,String stringName,boolean isvisible,
                                 Handler.Callback callback){
        showToast(context,stringName,callback);
        // The instanceof test also rules out null.
        if (localDialog instanceof LocalDialog) {
            localDialog.setVisiableIcon(isvisible);
        }
    }

    public void showToast(final Activity context, final String stringName,
                           final Handler.Callback callback) {
        if (context == null)
            return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same replace-then-create pattern as the non-alone branch of showLoading, but the
                // new dialog shows a toast and runs callback.
                if (localDialog != null) {
                    try {
                        dismissDialogs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        localDialog = null;
                    }
                }
                localDialog = new LocalDialog(context);
                localDialog.showToast(stringName, callback);
            }
        });
    }

    public void dismissDialogs() {
        // Only showing dialogs are dismissed and cleared; a dialog that is not showing keeps its
        // reference.
        if (localDialog != null && localDialog.isShowing()) {
            localDialog.dismiss();
            localDialog = null;
        }
        if (aloneDialog != null && aloneDialog.isShowing()) {
            aloneDialog.dismiss();
            aloneDialog = null;
        }
    }

    public void queryUserBalance(Activity activity,String accessid,final UserInfoCallBack callback){
        UserAuthBiz.INIT.getUserAuth(activity, accessid, new UserInfoCallBack() {
            @Override
            public void onSuccess(HttpResponse response, UserAuthBean userAuthBean) {
                // With no user bean the caller's callback receives neither onSuccess nor onError.
                UserBean userBean = userAuthBean.userBean;
                if(userBean != null){
                    // Same balance field that initUserInfo fills.
                    balance = userBean.balance;
                    LogUtil.i("getUserBalance", "vBalance = " + balance);
                    callback.onSuccess(response,userAuthBean);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                callback.onError(response);
            }
        });
    }

    public void release(){
        // Lists are cleared in place before being dropped; because parseChannelList may have
        // assigned them straight from initInfo, this also empties those lists inside the init
        // data.
        if (channelList != null) {
            channelList.clear();
            channelList = null;
        }

        if (channelListOther != null) {
            channelListOther.clear();
            channelListOther = null;
        }

        if (vouchers != null) {
            vouchers.clear();
            vouchers = null;
        }
        if (defaultVoucher != null) {
            defaultVoucher = null;
        }
        if (payClient != null) {
            payClient = null;
        }
        if (initInfo != null) {
            initInfo = null;
        }
        // Balance returns to zero, while isEmulator, the merchant credentials and the recharge
        // list are kept.
        balance = 0;
        if(goodsMap != null){
            goodsMap.clear();
            goodsMap = null;
        }
        // Also releases the query helper's state and closes any showing dialog.
        QueryBiz.INIT.release();
        dismissDialogs();
    }

}
