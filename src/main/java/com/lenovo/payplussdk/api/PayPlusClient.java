/*
 * Client for a payment gateway. Builder gathers mchId and appId into a parameter map, stores the
 * merchant private key and runs HttpConfig.init. Each request method then signs its request's
 * parameters with SignUtils and that key, enqueues the call under the address from gateway(), and
 * turns the parsed response into callbacks. pay() sends the order to v1/pay/trade and, on the
 * success code, dispatches by product code to AliPayHandler, WxPayHandler, PayH5Activity or a QR
 * bitmap. szfRechargeUrl, payQuery and rescission report the server's code, message and raw JSON.
 * AliPayHandler.INIT and WxPayHandler.INIT are static instances whose callback field each matching
 * pay() call overwrites.
 */
package com.lenovo.payplussdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.pay.PaySdk;
import app.pay.util.ServerConfig;

import com.lenovo.payplussdk.alipay.AliPayHandler;
import com.lenovo.payplussdk.http.HttpConfig;
import com.lenovo.payplussdk.http.HttpLog;
import com.lenovo.payplussdk.http.HttpResult;
import com.lenovo.payplussdk.http.RequestParams;
import com.lenovo.payplussdk.http.SignUtils;
import com.lenovo.payplussdk.bean.BackBean;
import com.lenovo.payplussdk.bean.SzfRechargeBean;
import com.lenovo.payplussdk.bean.TradeBean;
import com.lenovo.payplussdk.wxpay.WxPayHandler;
import com.lenovo.payplussdk.request.PayRequest;
import com.lenovo.payplussdk.request.QueryRequest;
import com.lenovo.payplussdk.request.RescissionRequest;

public class PayPlusClient {

    public final static int INTENT_CODE = 200;

    public final static String TAG = "payplusSDK";

    /**
     * Assigned only by build(), which hands over the Builder's own map, so later mchId or appId
     * calls on that Builder still change it.
     */
    public RequestParams clientParams;

    /**
     * Key passed to SignUtils.sign by all four request methods; it stays null unless
     * Builder.privateKey was called.
     */
    public String privateKey;

    /**
     * The gateway's address: the pay-server address setting (lds.cfg, see ServerConfig), and the
     * official gateway when the setting names the official pay server.
     */
    public static String gateway() {
        // readServerHost runs on every gateway() call, so each request picks up the current
        // setting; callers append paths such as v1/pay/trade directly, so a configured host needs
        // its trailing slash.
        String host = ServerConfig.readServerHost(PaySdk.application);
        return ServerConfig.Urls.OFFICIAL_HOST.equals(host) ? "https://pay.example/" : host;
    }

    public RequestParams getClientParams() {
        return clientParams;
    }

    public void setClientParams(RequestParams clientParams) {
        this.clientParams = clientParams;
    }

    /*
        构建Builder对象
     */
    public static class Builder {
        /**
         * Created together with the Builder, so build() returns this same instance every time it
         * is called.
         */
        public PayPlusClient payPlusClient = new PayPlusClient();
        public RequestParams params = new RequestParams();

        /**
         *
         * @param mchId  商户ID
         * @return 当前Builder
         */
        public Builder mchId(String mchId) {
            params.put("mchId", mchId);
            return this;
        }

        /**
         *
         * @param appId  应用ID
         * @return 当前Builder
         */
        public Builder appId(String appId) {
            params.put("appId", appId);
            return this;
        }

        /**
         *
         * @param privateKey 商户私钥
         * @return 当前Builder
         */
        public Builder privateKey(String privateKey) {
            payPlusClient.privateKey = privateKey;
            return this;
        }

        /*
            构建PayPlusClient对象
         */
        public PayPlusClient build() {
            payPlusClient.setClientParams(params);
            // HttpConfig.init runs here, so a client built through Builder has it done before its
            // first request, while one made with new PayPlusClient() does not.
            HttpConfig.init();
            return payPlusClient;
        }


    }

    /**
     * 三方支付
     *
     * @param context      上下文对象
     * @param request      请求参数
     * @param plusCallBack 回调参数
     */
    public void pay(final Activity context, final PayRequest request, final PayPlusCallBack plusCallBack) {
        final RequestParams params = request.getParams();
        // SignUtils.sign is evaluated before add, so the signature is computed over params as the
        // request built them and only then attached as the sign entry; the Callback is given
        // TradeBean.class so onSuccess can check the parsed body's type.
        HttpConfig.create(gateway() + "v1/pay/trade").params(params).add("sign", SignUtils.sign(params, this.privateKey)).build().enqueue(new com.lenovo.payplussdk.http.Callback<TradeBean>(TradeBean.class) {
            @Override
            public void onSuccess(HttpResult response) {
                super.onSuccess(response);

                // A body that is not a TradeBean is reported as a failure.
                if (null != response.body && response.body instanceof TradeBean) {
                    final TradeBean bean = (TradeBean) response.body;
                    // Only the code string "100000" enters the dispatch below; any other code
                    // reports onFailed with the order id and the server's msg and data.
                    if (TextUtils.equals(bean.code, "100000")) {

                        /*
                            支付宝支付（根据productCode选择H5或扫码方式）
                         */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_MB.getType())
                                || TextUtils.equals(request.getProductCode(), ProductCode.ALI_SC.getType())) {
                            AliPayHandler aliPayHandler = AliPayHandler.INIT;
                            // The callback and request are stored on the shared INIT instance,
                            // replacing those of any earlier Ali payment.
                            aliPayHandler.callBack = plusCallBack;
                            aliPayHandler.request = request;
                            // Only the Ali branches call HttpLog.start; the HttpLog.end below runs
                            // for every TradeBean body whatever its product code.
                            HttpLog.start();
                            // The H5 flow reports its result through the callback handed to
                            // PayH5Activity. No onSuccess is fired here.
                            if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_MB.getType())) {
                                PayH5Activity.setPlusCallBack(aliPayHandler.callBack);
                                PayH5Activity.startActivity(context, aliPayHandler.request.getProductCode(),
                                        aliPayHandler.request.getOrderId(), bean.data);
                            }
                            if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_SC.getType())) {
                                // The scan flow hands bean.data to the handler, which still holds
                                // the callback and request stored above.
                                aliPayHandler.startScanPay(bean.data);
                            }
                        }

                        /*
                            支付宝代扣
                         */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_DK_MB.getType())
                                || TextUtils.equals(request.getProductCode(), ProductCode.ALI_DK_SC.getType())) {
                            AliPayHandler aliPayHandler = AliPayHandler.INIT;
                            aliPayHandler.callBack = plusCallBack;
                            aliPayHandler.request = request;
                            HttpLog.start();
                            if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_DK_MB.getType())) {
                                // startDeductPay is static and takes the Activity, unlike
                                // startScanPay, which runs on the INIT instance.
                                AliPayHandler.startDeductPay(context, bean.data);
                            }
                            if (TextUtils.equals(request.getProductCode(), ProductCode.ALI_DK_SC.getType())) {
                                aliPayHandler.startScanPay(bean.data);
                            }
                            // For withholding, onSuccess fires as soon as the flow is launched,
                            // before the user has finished it.
                            plusCallBack.onSuccess(request.getOrderId(), bean.msg, bean.data);
                        }

                        /*
                            微信支付
                         */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.WX_MB.getType())
                                || TextUtils.equals(request.getProductCode(), ProductCode.WX_SC.getType())) {
                            // onSuccess fires right after wxPayHandler.pay returns, and the handler
                            // also holds the same callback.
                            WxPayHandler wxPayHandler = WxPayHandler.INIT;
                            wxPayHandler.callBack = plusCallBack;
                            wxPayHandler.pay(context, request, bean.data);
                            plusCallBack.onSuccess(request.getOrderId(), bean.msg, bean.data);
                        }

                        /*
                            微信代扣
                         */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.WX_DK_MB.getType())
                                || TextUtils.equals(request.getProductCode(), ProductCode.WX_DK_SC.getType())) {
                            // Same steps as the WX_MB and WX_SC branch: the shared handler takes
                            // the callback, runs pay, and onSuccess fires right after it returns.
                            WxPayHandler wxPayHandler = WxPayHandler.INIT;
                            wxPayHandler.callBack = plusCallBack;
                            wxPayHandler.pay(context, request, bean.data);
                            plusCallBack.onSuccess(request.getOrderId(), bean.msg, bean.data);
                        }

                        /*
                            神州付支付
                         */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.SZF.getType())) {
                            // No client-side flow runs for SZF; the server's data goes straight to
                            // onSuccess.
                            plusCallBack.onSuccess(request.getOrderId(), bean.msg, bean.data);
                        }

                        /*
                           聚合二维码支付
                        */
                        if (TextUtils.equals(request.getProductCode(), ProductCode.COLLECT_CODE.getType())
                                || TextUtils.equals(request.getProductCode(), ProductCode.COLLECT_DK_CODE.getType())) {
                            // bean.data is the text encoded into the QR code; an empty value
                            // produces no onBackQR call.
                            String data = bean.data;
                            if (!TextUtils.isEmpty(data)) {
                                Bitmap bitmap = null;
                                // createQRCodeWithLogo recycles only its own scaled copy of the
                                // logo, so logoBitmap stays usable after this call.
                                if (null != request.logoBitmap) {
                                    // The logo path keeps the requested qrWidth by qrHeight size,
                                    // while createQRImage trims the white border, so its bitmap
                                    // can come out smaller than requested.
                                    bitmap = ZXingUtils.createQRCodeWithLogo(data, request.qrWidth, request.qrHeight, request.logoBitmap);
                                } else {
                                    bitmap = ZXingUtils.createQRImage(data, request.qrWidth, request.qrHeight);
                                }
                                // bitmap is null when the encoder throws a WriterException, so
                                // onBackQR can receive data with a null image.
                                plusCallBack.onBackQR(data, bitmap);

                            }
                        }
                    } else {
                        // 支付失败
                        plusCallBack.onFailed(request.getOrderId(),bean.msg,bean.data);
                    }

                    // Runs after every TradeBean body, success or failure code, closing the log
                    // opened by HttpLog.start in the Ali branches.
                    HttpLog.end();
                } else {
                    // With no usable body the message is empty and the raw response JSON goes in
                    // the data slot.
                    plusCallBack.onFailed(request.getOrderId(), "", response.json);
                }
            }

            @Override
            public void onError(HttpResult response) {
                super.onError(response);
                // Errors report the same shape as an unusable body: order id, empty message, raw
                // JSON.
                plusCallBack.onFailed(request.getOrderId(), "", response.json);
            }
        });
    }

    /**
     * @param appId   应用id
     * @param mchId   商户id
     * @param nonceStr 随机字符串
     * @param plusCallBack 回调参数
     */
    public void szfRechargeUrl(String appId, String mchId, String nonceStr, final PayPlusCallBack plusCallBack) {
        // Builds its own parameters instead of using clientParams. signType and version are fixed
        // to "RSA2" and "1.0".
        final RequestParams params = new RequestParams();
        params.put("appId", appId);
        params.put("mchId", mchId);
        params.put("nonceStr", nonceStr);
        params.put("signType", "RSA2");
        params.put("version", "1.0");

        // Signed the same way as pay(), but over the parameters built here rather than those of a
        // request object.
        HttpConfig.create(gateway() + "v1/config/szf/recharge").params(params)
                .add("sign", SignUtils.sign(params, PayPlusClient.this.privateKey)).build().enqueue(new com.lenovo.payplussdk.http.Callback<SzfRechargeBean>(SzfRechargeBean.class) {
            @Override
            public void onSuccess(HttpResult response) {
                super.onSuccess(response);

                // HttpLog.end runs on every successful response, before the body is checked.
                HttpLog.end();

                if (null != response.body && response.body instanceof SzfRechargeBean) {
                    SzfRechargeBean bean = (SzfRechargeBean) response.body;
                    if (TextUtils.equals(bean.code, "100000")) {
                        // The caller gets both the raw JSON and the list already parsed into
                        // bean.rechargeBeans.
                        plusCallBack.onSzfRecharge(response.json, bean.rechargeBeans);
                    } else if (!TextUtils.isEmpty(bean.msg)) {
                        HttpLog.end();
                        // Here the first argument is the server's code, where pay() passes the
                        // order id.
                        plusCallBack.onFailed(bean.code, bean.msg, response.json);
                    }
                }
            }

            @Override
            public void onError(HttpResult response) {
                super.onError(response);
                // No order id exists for this call, so both code and message are empty.
                plusCallBack.onFailed("", "", response.json);
            }
        });
    }

    /**
     * 支付查询
     * @param request  请求参数
     * @param queryCallBack 回调参数
     * */
    public void payQuery(QueryRequest request, final QueryCallBack queryCallBack){
        final RequestParams params = request.getParams();
        // Signed and sent like pay(), but the body is parsed as a BackBean.
        HttpConfig.create(gateway() + "v1/pay/query").params(params).add("sign", SignUtils.sign(params, this.privateKey)).build().enqueue(new com.lenovo.payplussdk.http.Callback<BackBean>(BackBean.class) {
            @Override
            public void onSuccess(HttpResult response) {
                super.onSuccess(response);

                if (null != response.body && response.body instanceof BackBean) {
                    BackBean bean = (BackBean) response.body;
                    // Success and failure callbacks both receive the server's code and msg plus
                    // the raw JSON, so callers can read details from the JSON either way.
                    if (TextUtils.equals(bean.code, "100000")) {
                        queryCallBack.onSuccess(bean.code,bean.msg,response.json);
                    } else {
                        // 查询失败
                        queryCallBack.onFailed(bean.code,bean.msg,response.json);
                    }
                }
            }

            @Override
            public void onError(HttpResult response) {
                super.onError(response);
                // Failed requests report an empty code and message with whatever JSON the
                // HttpResult holds.
                queryCallBack.onFailed("", "", response.json);
            }
        });
    }

    /**
     * 支付撤回
     * @param request  请求参数
     * @param callBack 回调参数
     * */
    public void rescission(RescissionRequest request, final RescissionCallBack callBack){
        final RequestParams params = request.getParams();
        // Signed the same way as pay(). A BackBean body or a failed request produces a callback.
        HttpConfig.create(gateway() + "v1/pay/rescission").params(params).add("sign", SignUtils.sign(params, this.privateKey)).build().enqueue(new com.lenovo.payplussdk.http.Callback<BackBean>(BackBean.class) {
            @Override
            public void onSuccess(HttpResult response) {
                super.onSuccess(response);

                if (null != response.body && response.body instanceof BackBean) {
                    BackBean bean = (BackBean) response.body;
                    if (TextUtils.equals(bean.code, "100000")) {
                        // Same result shape as payQuery: code, msg and raw JSON in both callbacks.
                        callBack.onSuccess(bean.code,bean.msg,response.json);
                    } else {
                        // 撤回失败
                        callBack.onFailed(bean.code,bean.msg,response.json);
                    }
                }
            }

            @Override
            public void onError(HttpResult response) {
                super.onError(response);
                callBack.onFailed("", "", response.json);
            }
        });
    }
}
