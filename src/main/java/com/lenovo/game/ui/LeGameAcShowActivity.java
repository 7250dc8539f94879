/*
 * Shows an external URL, passed in as an intent extra, in a full-screen WebView with back and
 * close buttons, a loading spinner and an error overlay that has a retry control. onCreate reads
 * the URL and hands off to initView, which finds the views, enables JavaScript with a bridge
 * object, starts the load and installs a WebViewClient. That client drives the shared isError flag
 * through showLoadError. Page start clears the flag and the overlay, errors set it, and page
 * finish applies it again, so the overlay and the WebView's visibility follow the last outcome. A
 * few app URL schemes are handed to other apps instead of being loaded.
 */
package com.lenovo.game.ui;

import app.biz.FloatWebInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;

import java.io.BufferedInputStream;

public class LeGameAcShowActivity extends Activity {
    /**
     * Intent extra key under which startActivity stores the URL and onCreate reads it back.
     */
    public static final String OUT_URL = "out_url";

    public static final String TAG = "FloatBiz";
    public ImageView iv_back;
    public ImageView iv_close;
    public WebView wv_drag_float;
    public ProgressBar lenovo_game_tv_load_loading;
    public FrameLayout lenovo_game_fl_load_error;
    public FloatWebInterface javaInterface;
    public String mOutUrl;
    /**
     * Outcome of the current load. onPageStarted resets it, showLoadError sets it, and
     * onPageFinished applies it again, so an error reported mid-load survives the finish callback.
     */
    public boolean isError;
    /**
     * Created on the first error and reused afterwards; it stays null until an error occurs.
     */
    public LeWebErrorView leWebErrorView;
    public Context mContext;

    /**
     * The URL should be non-empty, because onCreate finishes the activity at once otherwise.
     */
    public static void startActivity(Activity activity, String outUrl) {
        Intent intent = new Intent(activity, LeGameAcShowActivity.class);
        intent.putExtra(OUT_URL, outUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout and view ids are resolved by resource name through ResourceProxy, so these
        // strings must match the resource names.
        setContentView(ResourceProxy.getLayout(this, "com_lenovo_game_out_link_show"));
        if (getIntent() != null) {
            mOutUrl = getIntent().getStringExtra(OUT_URL);
        }
        // A missing extra or an empty string closes the screen before initView, so no views or
        // WebView are set up in that case.
        if (TextUtils.isEmpty(mOutUrl)) {
            finish();
            return;
        }

        initView();
    }

    private void initView() {
        iv_back = findView("com_lenovo_game_outlink_iv_back");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first walks the WebView history. It leaves the activity only when no
                // history is left.
                if (wv_drag_float != null && wv_drag_float.canGoBack()) {
                    wv_drag_float.goBack();
                } else {
                    finish();
                }
            }
        });
        iv_close = findView("com_lenovo_game_outlink_iv_close");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wv_drag_float = findView("com_lenovo_game_outlink_wv");
        lenovo_game_tv_load_loading = findView("com_lenovo_game_outlink_loading");
        lenovo_game_fl_load_error = findView("lenovo_game_fl_load_error");

        // This runs after the WebView is found, so the focus requests inside it take effect.
        // Adjust-pan moves the window instead of resizing it when the keyboard opens.
        changeSoftInputMode(true);

        WebSettings webSettings = wv_drag_float.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);

        // actionListener is a field initializer, so it is already built when onCreate runs, even
        // though it is declared at the end of the class.
        javaInterface = new FloatWebInterface(mContext, true, false, actionListener);
        // Page scripts reach the bridge object under the JavaScript name callJava.
        wv_drag_float.addJavascriptInterface(javaInterface, "callJava");
        wv_drag_float.loadUrl(mOutUrl);
        wv_drag_float.setWebViewClient(new WebViewClient() {
            // Set when a favicon request was answered locally.
            public boolean isIntercept;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                isIntercept = false;
                if (leWebErrorView != null && leWebErrorView.hasParent()) {
                    leWebErrorView.remove();
                }
                // Only the flag and the overlay are cleared here. A WebView hidden by an earlier
                // error stays hidden until onPageFinished calls showLoadError(false).
                lenovo_game_tv_load_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                lenovo_game_tv_load_loading.setVisibility(View.GONE);
                // Applies the flag collected during the load. For example, a main-frame 404 sets
                // isError to true, so the finish keeps the overlay up instead of showing a blank
                // page.
                showLoadError(isError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    return overrideUrlLoading(url);
                } else {
                    return false;
                }
            }

            // Older WebViews call this overload. Both overloads share overrideUrlLoading, so the
            // scheme handling is the same on every version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only sub-frame requests whose path ends in /favicon.ico get the bundled
                    // asset. Main-frame requests and all other resources return null and load
                    // normally.
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        isIntercept = true;
                        try {
                            return new WebResourceResponse("image/png", null,
                                    new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            // On API 21 and above WebView calls the request overload, which is overridden without
            // a super call, so this one only runs on older versions. Its match ignores case and
            // finds /favicon.ico anywhere in the URL, including on the main frame.
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.toLowerCase().contains("/favicon.ico")) {
                    isIntercept = true;
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the overlay; a failed image or script leaves the
                // page visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    LogUtil.i(TAG, "onReceivedError  error:" + error.getErrorCode() + "  " + error.getDescription().toString());
                    showLoadError(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This legacy overload shows the overlay for every error it receives.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i(TAG, "onReceivedError  errorCode:" + errorCode + "  description:" + description);
                showLoadError(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so a page with a certificate
                // problem never continues; the overlay is shown instead.
                super.onReceivedSslError(view, handler, error);
                LogUtil.i(TAG, "onReceivedSslError  SslError:" + error);
                showLoadError(true);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int code = errorResponse.getStatusCode();
                    // A main-frame 404 shows the overlay, while a 500, or a 404 on a sub-resource,
                    // does not. The status is logged in every case.
                    if (code != 500 && request.isForMainFrame()) {
                        showLoadError(true);
                    }
                    LogUtil.i(TAG, "onReceivedHttpError  errorResponse getStatusCode:" + code + " result = " + request.getUrl());
                }
            }
        });

    }

    /**
     * Resolves the id by name. Because of the unchecked cast, a wrong view type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(String key) {
        return (T) findViewById(ResourceProxy.getId(mContext, key));
    }

    /**
     * true selects adjust-pan and false resets to unspecified. mContext is this activity, so the
     * instanceof check passes once onCreate has set it.
     */
    private void changeSoftInputMode(boolean isPopUp) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (wv_drag_float != null) {
                wv_drag_float.requestFocus(View.FOCUS_DOWN);
                wv_drag_float.requestFocusFromTouch();
                wv_drag_float.setEnabled(true);
            }
            if (isPopUp) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            }
        }
    }

    /**
     * Returns true and opens the URL outside for the four listed scheme prefixes. Any other URL,
     * including an empty one, returns false and loads in the WebView. The prefix match is
     * case-sensitive.
     */
    private boolean overrideUrlLoading(String url) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading  url:" + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("mqqwpa://")) {
            intentOutSide(url);
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
            intentOutSide(url);
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("alipays://")) {
            intentOutSide(url);
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("mqqapi://")) {
            intentOutSide(url);
            return true;
        }
        return false;
    }

    /**
     * Hands the URL to an ACTION_VIEW intent. If no app handles the scheme, startActivity throws;
     * the exception is only printed and the current page stays.
     */
    private void intentOutSide(String url) {
        try {
            Intent call = new Intent();
            call.setAction(Intent.ACTION_VIEW);
            call.setData(Uri.parse(url));
            mContext.startActivity(call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the flag, then syncs the overlay and the WebView. On error it adds the overlay, and
     * because addToParent removes it first, repeated errors don't stack copies; it also hides the
     * WebView. On success it removes the overlay and shows the WebView. Nothing happens when the
     * error container is missing.
     */
    private void showLoadError(boolean isError) {
        this.isError = isError;
        if (lenovo_game_fl_load_error != null) {
            if (isError) {
                if (leWebErrorView == null) {
                    leWebErrorView = new LeWebErrorView(mContext, lenovo_game_fl_load_error, new FloatViewActionListener() {
                        @Override
                        public void onErrorRetry() {
                            if (wv_drag_float != null) {
                                wv_drag_float.reload();
                            }
                        }
                    });
                }
                leWebErrorView.addToParent();
            } else if (leWebErrorView != null) {
                leWebErrorView.remove();
            }
            wv_drag_float.setVisibility(isError ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both callbacks are empty, so update reminders and out-link requests from the bridge have no
     * effect on this screen.
     */
    public FloatViewActionListener actionListener = new FloatViewActionListener() {
        @Override
        public void onUpdateRemind(String remind) {

        }

        @Override
        public void onOpenOutLinkUrl(String url) {
        }
    };
}
