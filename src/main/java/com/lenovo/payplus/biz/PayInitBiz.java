/*
 * Fetches the app-level and user-level payment setup from the server. getInitInfo and getUserInfo
 * each build a signing text from appID, one other field and a millisecond nonce, then post it with
 * their other parameters. Each decrypts the hex reply on a worker thread, parses the JSON and
 * delivers a parsed result on the main thread. initSdk starts getInitInfo from a worker thread and
 * substitutes localInitInfo when the request fails. Nothing here assigns localInitInfo, so the
 * fallback applies only if a caller sets it first.
 */
package com.lenovo.payplus.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.JsonParser;
import app.http.Priority;
import app.http.ResponseCallback;
import app.http.TaskExecutor;
import app.pay.PayHelper;
import app.pay.crypto.AesUtil;
import app.pay.crypto.SignFacade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.payplus.bean.InitInfo;
import com.lenovo.payplus.bean.UserInitBean;
import com.lenovo.payplus.callback.InitInfoCallBack;
import com.lenovo.payplus.callback.InitUserCallBack;
import com.lenovo.game.utility.LogUtil;

/**
 * pay初始化
 *
 * @type PayInitBiz
 */
public enum PayInitBiz {


    /**
     * The single enum constant is shared. localInitInfo on it is the fallback that initSdk uses
     * when the request fails.
     */
    INIT;
    /**
     * Fixed versions are sent with the init requests. VALUE_CASHIER_VER is also part of the text
     * signed in getInitInfo.
     */
    public static final String VALUE_CASHIER_VER = "1.0";
    public static final String VALUE_RSA_VER = "1.0";


    /**
     * This is the configVer that initSdk passes. getInitInfo accepts any value and sends it
     * unsigned.
     */
    public static final String VALUE_CONFIG_VER = "1.0";
    /**
     * The field is public and mutable on the shared constant. initSdk reads it inside the failure
     * callback, so its value at that moment decides between the fallback and onError.
     */
    public InitInfo localInitInfo = null;
    /**
     * Request parameter names. getSignStr and getUserSignStr build their signature text from the
     * same keys.
     */
    public class Params {
        public static final String APP_ID = "appID";
        public static final String CASHIER_VER = "cashierVer";
        public static final String RSA_VER = "rsaVer";
        public static final String NONCE = "nonce";
        public static final String CONFIG_VER = "configVer";
        public static final String SIGN = "sign";
        public static final String AUTH_NAME = "authName";
        public static final String AMOUNT = "amount";
    }


    /**
     * Only appID, cashierVer and nonce are signed. configVer and rsaVer travel unsigned, so
     * covering them would need a change to getSignStr.
     */
    final void getInitInfo(Activity activity, String configVer, String appId, InitInfoCallBack back) {
        // The nonce is the epoch time in milliseconds as a decimal string. The same value is used
        // in the signed text and as the nonce parameter.
        String nonce = System.currentTimeMillis() + "";
        String signStr = getSignStr(appId, VALUE_CASHIER_VER, nonce);
        String sign = SignFacade.sign(signStr, PayHelper.signingKey, "utf-8");
        HttpManager
                .post(PayHelper.getInitForAppUrl(activity))
                .putParam(Params.SIGN, sign)
                .addParam(Params.CASHIER_VER, VALUE_CASHIER_VER)
                .addParam(Params.CONFIG_VER, configVer)
                .addParam(Params.RSA_VER, VALUE_RSA_VER)
                .addParam(Params.NONCE, nonce)
                .addParam(Params.APP_ID, appId)
                .responseKey("body")
                .enqueue(new ResponseCallback<InitInfo>(InitInfo.class) {
                    @Override
                    public void onSuccess(final HttpResponse response) {
                        // The parsed getData() is ignored; the raw message is hex-decoded,
                        // AES-decrypted and parsed here off the main thread. The outcome is then
                        // posted to the main looper.
                        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
                            @Override
                            public void run() {
                                String data = AesUtil.decryptHex(response.getMessage());
                                LogUtil.i("initSdk", "getInitInfo = " + data);
                                final InitInfo info = JsonParser.parse(InitInfo.class, data);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reply is accepted only if the info, its body and its
                                        // goodsList are all non-null. An empty goodsList still
                                        // passes, while a null one goes to onError with the
                                        // otherwise successful response.
                                        if (info != null && info.body != null && info.body.goodsList != null) {
                                            back.onSuccess(response, info);
                                        } else {
                                            back.onError(response);
                                        }
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        // Transport failures reach back directly, without being posted to the main
                        // looper.
                        back.onError(response);
                        LogUtil.i("initSdk", "---initSdk onError----");
                    }
                });
    }

    private String getSignStr(String appId, String version, String nonce) {
        // Example: appId "a1", version "1.0" and nonce "123" give
        // "appID=a1&cashierVer=1.0&nonce=123". Values are inserted unencoded, in this fixed key
        // order.
        String sign = String.format("%s=%s&%s=%s&%s=%s", Params.APP_ID, appId, Params.CASHIER_VER, version, Params.NONCE, nonce);
        LogUtil.i("initSdk", "---initSdk signStr----=" + sign);
        return sign;
    }

    /**
     * Same shape as getSignStr, with authName holding the user id. The amount is sent but not
     * signed.
     */
    private String getUserSignStr(String appId, String authName, String nonce) {
        String sign = String.format("%s=%s&%s=%s&%s=%s", Params.APP_ID, appId, Params.AUTH_NAME, authName, Params.NONCE, nonce);
        LogUtil.i("initSdk", "---initSdk getUserSinStr----=" + sign);
        return sign;
    }

    /**
     * Calls getInitInfo from a worker thread. On failure, a cached localInitInfo is reported as
     * success together with the failed response.
     */
    public void initSdk(final Activity activity, final String appId, final InitInfoCallBack back) {
        // getInitInfo is started from a worker thread; on success it still hands its result to the
        // main thread.
        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                getInitInfo(activity, VALUE_CONFIG_VER, appId, new InitInfoCallBack() {
                    @Override
                    public void onSuccess(HttpResponse response, InitInfo info) {
                        back.onSuccess(response, info);
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        // fall back to the locally cached init info when the request fails
                        if (localInitInfo != null) {
                            back.onSuccess(response, localInitInfo);
                        } else {
                            back.onError(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same pattern as getInitInfo: userId is sent as authName, and the reply is
     * decrypted and parsed off the main thread, then delivered on it.
     */
    public void getUserInfo(Activity activity, String userId, String amount, String appId, final InitUserCallBack back) {
        String nonce = System.currentTimeMillis() + "";
        String signStr = getUserSignStr(appId, userId, nonce);
        String sign = SignFacade.sign(signStr, PayHelper.signingKey, "utf-8");
        HttpManager
                .post(PayHelper.getInitForUserUrl(activity))
                .putParam(Params.SIGN, sign)
                .addParam(Params.AUTH_NAME, userId)
                .addParam(Params.AMOUNT, amount)
                .addParam(Params.RSA_VER, VALUE_RSA_VER)
                .addParam(Params.NONCE, nonce)
                .addParam(Params.APP_ID, appId)
                .responseKey("body")
                .enqueue(new ResponseCallback<UserInitBean>(UserInitBean.class) {
                    @Override
                    public void onSuccess(final HttpResponse response) {
                        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
                            @Override
                            public void run() {
                                String data = AesUtil.decryptHex(response.getMessage());
                                LogUtil.i("initSdk", "getUserInfo = " + data);

                                final UserInitBean userInitBean = JsonParser.parse(UserInitBean.class, data);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike getInitInfo, only a null parse result is an
                                        // error; no fields of the bean are checked.
                                        if (userInitBean != null) {
                                            back.onSuccess(response, userInitBean);
                                        } else {
                                            back.onError(response);
                                        }
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        back.onError(response);
                        LogUtil.i("initSdk", "---initSdk onError----");
                    }
                });
    }
}
