/*
 * Shows a hosted payment page in a full-screen WebView and turns the page's navigation into a
 * payment result for the caller. A caller registers the static PayPlusCallBack, then calls
 * startActivity, which packs channel, order id and URL into extras. onCreate reads them, sets up
 * and loads the WebView, and installs a client that hands navigations either to the Alipay SDK
 * interceptor (ALI_MB channel, http or https URLs only) or to the weixin handler (any other
 * channel). Main-frame load failures report onFailed and close the screen, SSL errors ask the user
 * whether to go on, and onDestroy tears the WebView down.
 */
package com.lenovo.payplussdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lenovo.payplussdk.http.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class PayH5Activity extends Activity {

    /**
     * Order id from the launching intent, echoed back in every onFailed and onSuccess report.
     */
    public String orderId;
    public static String TAG_ORDERID = "tag_orderId";
    public static String TAG_URL = "tag_url";
    public static String TAG_CHANNEL = "tag_channle";
    /**
     * Static, so it is shared by every instance and must be set before the screen starts;
     * errorHttp skips the report when it is null.
     */
    public static PayPlusCallBack mPlusCallBack;

    public WebView webView;
    public String mUrl;
    public String channel;
    /**
     * Set to true only when the user accepts an SSL warning; this class never reads it.
     */
    public boolean isProcessed;

    public static void setPlusCallBack(PayPlusCallBack plusCallBack) {
        mPlusCallBack = plusCallBack;
    }

    /**
     * The given Activity receives onActivityResult under PayPlusClient.INTENT_CODE; the three
     * extras are read back by these same keys in onCreate.
     */
    public static void startActivity(Activity context, String channel, String orderId, String url) {
        Intent intent = new Intent(context, PayH5Activity.class);
        intent.putExtra(TAG_CHANNEL, channel);
        intent.putExtra(TAG_ORDERID, orderId);
        intent.putExtra(TAG_URL, url);
        context.startActivityForResult(intent, PayPlusClient.INTENT_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        // A missing extra yields null, so mUrl, orderId and channel can all be null here.
        orderId = getIntent().getStringExtra(TAG_ORDERID);
        mUrl = getIntent().getStringExtra(TAG_URL);
        channel = getIntent().getStringExtra(TAG_CHANNEL);
        webView = new WebView(this);

        setContentView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Network images are not fetched, which fits the hidden WebView below.
        settings.setBlockNetworkImage(true);
        settings.setAppCacheEnabled(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        webView.loadUrl(mUrl);

        // Hidden right after the load starts and never made visible again in this class, so the
        // page drives redirects rather than serving as UI.
        webView.setVisibility(View.INVISIBLE);
        new StringBuilder("PayH5Activity mUrl:").append(mUrl);
        HttpLog.log();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Below API 21 this variant returns true without routing; the String variant below
                // does the routing there.
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    HttpLog.log();
                    if (TextUtils.equals(channel, ProductCode.ALI_MB.getType())) {
                        // Non-web schemes are swallowed for the Alipay channel, so for example an
                        // app-scheme redirect neither loads nor reaches the SDK.
                        if (!request.getUrl().toString().startsWith("http") && !request.getUrl().toString().startsWith("https")) {
                            return true;
                        }
                        payAliMB(webView, url);
                    } else {
                        payWeixin(webView, url);
                    }
                }

                // Returning true stops the WebView from loading the URL itself; payAliMB and
                // payWeixin call loadUrl explicitly when the page should continue.
                return true;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HttpLog.log();
                if (TextUtils.equals(channel, ProductCode.ALI_MB.getType())) {
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        return true;
                    }
                    payAliMB(view, url);
                } else {
                    payWeixin(view, url);
                }

                return true;
            }

            // The load stays paused until the user answers: OK proceeds, while Cancel or
            // dismissing the dialog cancels the request and closes the screen.
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                Context context = PayH5Activity.this;

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                alertDialog.setTitle(ResourceProxy.string(context, "com_lenovo_payplus_ssl_warning")).
                        setMessage(ResourceProxy.string(context, "com_lenovo_payplus_ssl_warning_message")).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setPositiveButton(ResourceProxy.string(context, "com_lenovo_payplus_dlg_ok_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PayH5Activity.this.doReceivedSslError(handler, true);
                            }
                        }).setNegativeButton(ResourceProxy.string(context, "com_lenovo_payplus_dlg_cancel_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PayH5Activity.this.doReceivedSslError(handler, false);
                    }
                }).
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                PayH5Activity.this.doReceivedSslError(handler, false);
                            }
                        });

                alertDialog.show();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only the page itself failing ends the payment, not an image or other sub-resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    errorHttp(error.getErrorCode(), error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);

            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // From M on the callback above reports the page's error (its super passes it here too).
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    errorHttp(errorCode, description);
                }

            }
        });
    }

    /**
     * A null handler makes every choice a no-op, including the finish on refusal.
     */
    private void doReceivedSslError(SslErrorHandler handler, boolean allowed) {
        if (handler != null) {
            if (allowed) {
                handler.proceed();
                isProcessed = true;
            } else {
                handler.cancel();
                finish();
            }
        }
    }

    /**
     * The numeric code is sent as text, so a WebView code of -2 reaches onFailed as "-2" with the
     * platform's description; the screen always closes afterwards.
     */
    private void errorHttp(int errorCode, String description) {
        if (mPlusCallBack != null) {
            mPlusCallBack.onFailed(orderId, String.valueOf(errorCode), description);
        }
        new StringBuilder("PayH5Activity errorHttp errorCode :").append(errorCode).append("  description:").append(description);
        HttpLog.log();
        finish();
    }

    /**
     * Returns true only when a weixin pay deep link was handed off; any other URL is reloaded in
     * place with a fixed Referer header and false is returned.
     */
    private boolean payWeixin(WebView webView, String url) {
        try {
            // Only this exact scheme prefix leaves the WebView; the external app is opened with
            // ACTION_VIEW and this screen closes at once.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                in.setData(Uri.parse(url));
                this.startActivityForResult(in, PayPlusClient.INTENT_CODE);
                finish();
                return true;
            } else {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://pay.lenovomm.com/lenovo/");
                webView.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            // If no installed app handles the deep link, startActivityForResult throws
            // ActivityNotFoundException, which lands here and yields false.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The SDK decides whether the URL is a payment page it can take over; if so, the result comes
     * back through the callback instead of through page loads.
     */
    private void payAliMB(final WebView webView, final String url) {

        PayTask alipay = new PayTask(PayH5Activity.this);

        boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // 支付结果返回
                Log.i("payplusSDK", "------getResultCode :" + result.getResultCode() + "  getReturnUrl : " + result.getReturnUrl());
                // Reported as onSuccess with the SDK's result code whatever that code is, so the
                // caller must read the code to tell outcomes apart.
                mPlusCallBack.onSuccess(orderId, result.getResultCode(), "");
                final String url = result.getReturnUrl();
                if (!TextUtils.isEmpty(url)) {
                    // loadUrl is posted to the UI thread because WebView calls must run there and
                    // this callback is not assumed to.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }

                // Runs right after posting the load, so the screen closes whether or not a return
                // URL was present.
                finish();
            }
        });

        // A URL the SDK does not claim is loaded normally, which keeps ordinary page navigation
        // working on this channel.
        if (!isIntercepted) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset below make a second teardown skip the WebView;
        // removeAllViews and clearHistory run before destroy, since the WebView must not be used
        // after destroy.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
            Log.i("payplusSDK", "------onDestroy------");
        }
    }


}
