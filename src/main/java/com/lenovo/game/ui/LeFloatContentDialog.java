/*
 * Shows a panel over the host activity that holds a web page loaded from the float-ball base URL,
 * sized from the screen and orientation read once at construction. The constructor inflates the
 * layout, then sizes and places the window. It then wires up the WebView, its error overlay and
 * the close image. The page calls back through a JavaScript bridge whose callbacks land in
 * actionListener, which writes cookies, opens outside links or refreshes the remind flag. Load
 * events toggle a spinner and, through showLoadError and the shared isError flag, swap the WebView
 * for a retry overlay. Callers build the dialog and then call showPopup; every dismissal is
 * reported to the outer listener.
 */
package com.lenovo.game.ui;

import app.biz.FloatBallManager;
import app.biz.FloatRemindManager;
import app.biz.FloatWebInterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.lenovo.game.listener.FloatDataListener;
import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.SDKUtility;

import java.io.BufferedInputStream;

public class LeFloatContentDialog extends Dialog {

    public static final String TAG = "FloatBiz";

    // 横屏的推荐比例
    public static final float LANDSCAPE_SCALE = 1.644f;
    // 竖屏的推荐比例
    public static final float PORTRAIT_SCALE = 0.66f;

    // 全局的浮动的图片的各个细节参数的比例如下
    public static final float SLIDE_SCALE = 0.216f;//这个是这个view的高度占了外边界高度或者宽度的比例
    /**
     * SLIDE_SCALE sizes the close image against the panel, and SLIDE_FLOAT then sets its second
     * side from the first; initSlide traces these with numbers.
     */
    public static final float SLIDE_FLOAT = 0.278f;//这个该view的高宽比

    /**
     * Activity used to inflate the layout, resolve resources by name, launch outside intents, set
     * cookies and check isFinishing before showing.
     */
    public Activity mContext;
    /**
     * Captured once in the constructor, so turning the device later does not change the panel
     * size, gravity or animation.
     */
    public boolean isLandscape;
    /**
     * Receives onPopupDismiss on every dismissal and notifyUpdateRemind after a remind request; it
     * is kept apart from actionListener, which serves the page bridge.
     */
    public FloatViewActionListener mOutFloatListener;

    public WebView wv_drag_float;
    public ImageView iv_drag_float;
    public ProgressBar lenovo_game_tv_load_loading;
    public FrameLayout lenovo_game_fl_load_error;

    /**
     * Panel size in the units SDKUtility returns; it is fixed at construction and reused by
     * initSlide for the close image.
     */
    public int trueWidth;
    public int trueHeight;

    public View contentView;

    public LeWebErrorView leWebErrorView;
    /**
     * Set by showLoadError during a load and reset by onPageStarted; onPageFinished reapplies it,
     * so an error reported before the page finishes still shows.
     */
    public boolean isError;
    public LinearLayout ll_content_parent;


    public LeFloatContentDialog(Activity context, final FloatViewActionListener outFloatListener) {
        super(context, ResourceProxy.getStyle(context, "com_lenovo_lsf_Translucent_NoTitle_Dialog"));
        this.mOutFloatListener = outFloatListener;
        this.mContext = context;
        // Every orientation-dependent choice below (size, gravity, animation, close-image size)
        // reads this one flag.
        isLandscape = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        contentView = LayoutInflater.from(mContext).inflate(ResourceProxy.getLayout(context, "com_lenovo_game_float_content"), null);
        setContentView(contentView);

        // Landscape keeps the full screen height and derives the width, for example 1080 * 1.644 =
        // 1775.52, truncated to 1775. Portrait keeps the full width and divides by 0.66, so 1080
        // gives 1636.
        if (isLandscape) {
            trueHeight = SDKUtility.getScreenHeight(mContext);
            trueWidth = (int) (trueHeight*LANDSCAPE_SCALE);
        } else {
            trueWidth = SDKUtility.getScreenWidth(mContext);
            trueHeight = (int) (trueWidth/PORTRAIT_SCALE);
        }

        Window windowDialog = getWindow();
        windowDialog.setBackgroundDrawableResource(android.R.color.transparent);
        // The panel sits at the start edge in landscape and along the bottom in portrait, matching
        // the slide animation chosen below.
        int gravity = isLandscape ? Gravity.START : Gravity.BOTTOM;
        windowDialog.setGravity(gravity);

        // Taps outside do not close the panel, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        int animationId = isLandscape ? ResourceProxy.getStyle(context, "com_lenovo_game_inter_land_anim")
                : ResourceProxy.getStyle(context, "com_lenovo_game_inter_port_anim");
        windowDialog.setWindowAnimations(animationId);
        // A dim of zero leaves the activity behind the panel at full brightness.
        windowDialog.setDimAmount(0f);
        WindowManager.LayoutParams params = windowDialog.getAttributes();  //获取对话框当前的参数值
        params.width = trueWidth;
        params.height = trueHeight;
        windowDialog.setAttributes(params);

        // initView must run before initSlide, because initSlide reads iv_drag_float, which
        // findView assigns there.
        initView();
        initSlide();

        // Every way of closing the panel goes through dismiss, including the back key and the
        // close image, so this one listener reports all of them.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (outFloatListener != null) {
                    outFloatListener.onPopupDismiss();
                }
            }
        });


    }


    private void initView() {

        ll_content_parent = findView("lenovo_game_ll_content_parent");
        wv_drag_float = findView("lenovo_game_wv_drag_float");
        lenovo_game_tv_load_loading = findView("lenovo_game_tv_load_loading");
        iv_drag_float = findView("lenovo_game_iv_drag_float");
        lenovo_game_fl_load_error = findView("lenovo_game_fl_load_error");
        WebSettings settings = wv_drag_float.getSettings();

        // These WebSettings calls exist only from API 21, so older devices skip them and rely on
        // the file-access switch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // an https page loads no http part while the bridge is attached
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        //关闭file访问
        settings.setAllowFileAccess(false); //缺省值：true

        settings.setJavaScriptEnabled(true);
        // actionListener is a field initializer, and field initializers run before the constructor
        // body, so it is already set when initView runs from the constructor.
        javaInterface = new FloatWebInterface(mContext, true, false, actionListener);
        // Page script reaches the FloatWebInterface methods under the name callJava; their results
        // come back through actionListener.
        wv_drag_float.addJavascriptInterface(javaInterface, "callJava");
        wv_drag_float.loadUrl(FloatBallManager.getBaseUrl());

        wv_drag_float.setWebViewClient(new WebViewClient() {
            public boolean isIntercept;

            // Each new load clears the error state and any overlay left from the previous attempt,
            // then shows the spinner until onPageFinished.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isIntercept = false;
                isError = false;
                if (leWebErrorView != null && leWebErrorView.hasParent()) {
                    leWebErrorView.remove();
                }
                lenovo_game_tv_load_loading.setVisibility(View.VISIBLE);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                lenovo_game_tv_load_loading.setVisibility(View.GONE);


                // Passes false after a clean load, which removes the overlay and makes the WebView
                // visible again after a retry.
                showLoadError(isError);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl needs API 21. Returning true means the URL was handed
                // to another app; false lets the WebView load it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    return overrideUrlLoading(url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(url);
            }


            // 用空图标替换子资源的favicon请求
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only subresource requests whose path ends in /favicon.ico get the bundled
                // empty_favicon.ico asset. If the asset cannot be opened, the method falls through
                // to null and the WebView fetches the request as usual.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.isForMainFrame()) {
                        WebResourceResponse webResourceResponse = null;
                        if (request.getUrl().getPath().endsWith("/favicon.ico")) {
                            try {
                                isIntercept = true;
                                webResourceResponse = new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                                return webResourceResponse;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                return null;
            }

            @Nullable
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = null;
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        isIntercept = true;
                        webResourceResponse = new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                        return webResourceResponse;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getErrorCode and getDescription need API 23. Errors in
                // subresources are ignored, so a failed image does not hide the whole page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    LogUtil.i(TAG, "onReceivedError  error:" + error.getErrorCode() + "  " + error.getDescription().toString());
                    showLoadError(true);
                }
            }

            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i(TAG, "onReceivedError  errorCode:" + errorCode + "  description:" + description);
                showLoadError(true);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtil.i(TAG, "onReceivedSslError  SslError:" + error);
                showLoadError(true);
            }


            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int statusCode = errorResponse.getStatusCode();
                    // A main-frame HTTP error shows the overlay unless the status is 500; the
                    // status is logged in every case.
                    if (statusCode != 500 && request.isForMainFrame()) {
                        showLoadError(true);
                    }
                    LogUtil.i(TAG, "onReceivedHttpError  errorResponse getStatusCode:" + statusCode + " result = " + request.getUrl());
                }
            }

        });

        // The close image only dismisses the dialog; the dismiss listener then informs the outer
        // listener.
        iv_drag_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeFloatContentDialog.this.dismiss();
            }
        });

    }

    private void initSlide() {
        // The cast assumes the image sits in a LinearLayout; any exception is only printed,
        // leaving the layout's own size.
        if (iv_drag_float != null && iv_drag_float.getLayoutParams() != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_drag_float.getLayoutParams();
                // In landscape, a 1080-high panel gives (int)(1080 * 0.216) = 233 for the image
                // height and (int)(233 * 0.278) = 64 for its width. In portrait, the width is
                // taken from trueWidth with the same 0.216.
                if (isLandscape) {
                    layoutParams.height = (int) (trueHeight*SLIDE_SCALE);
                    layoutParams.width = (int) (layoutParams.height*SLIDE_FLOAT);
                }else {//是竖屏
                    layoutParams.width = (int) (trueWidth*SLIDE_SCALE);
                    layoutParams.height = (int) (layoutParams.width*SLIDE_SCALE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Resolves the id by resource name at runtime through ResourceProxy, and the return type is
     * inferred from the assignment target.
     */
    private <T extends View> T findView(String id) {
        return contentView.findViewById(ResourceProxy.getId(mContext, id));
    }

    public FloatWebInterface javaInterface;
    public FloatViewActionListener actionListener = new FloatViewActionListener() {
        @Override
        public void onUpdateRemind(String noticeMaxId) {
            // The id is saved before the request is made. The callback stores the result in the
            // static FloatBallManager.remindFlag and forwards it to the outer listener.
            FloatRemindManager.INIT.saveRemindMaxId(mContext,noticeMaxId);
            FloatRemindManager.INIT.requestRemind(mContext, noticeMaxId, new FloatDataListener<String>() {
                @Override
                public void onRemindBack(boolean isRemind, String remindUrl) {
                    FloatBallManager.remindFlag = isRemind;
                    mOutFloatListener.notifyUpdateRemind(isRemind);
                }
            });
        }

        @Override
        public void onOpenOutLinkUrl(final String outLink) {
            // Outside links are opened through FloatBallManager rather than inside this WebView.
            FloatBallManager.INIT.openShowActivity(outLink);
        }

        @Override
        public void onSetCooKieExpierId(String maxExpierId) {
            setCooKieExpierId(maxExpierId);
        }

        @Override
        public void onSetCooKieMaxId(String maxId) {
            setCooKieMaxId(maxId);
        }



    };

    /**
     * The four scheme prefixes open other apps, so their URLs are sent out by intent instead of
     * loading in the WebView; any other URL, or an empty one, returns false.
     */
    private boolean overrideUrlLoading(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("mqqwpa://")) { //qq 链接
            intentOutSide(url);
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {//微信
            intentOutSide(url);
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("alipays://")) {//支付宝
            intentOutSide(url);
            return true;
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("mqqapi://")) {//qq
            intentOutSide(url);
            return true;
        }

        return false;
    }

    /**
     * If no app handles the scheme, the failure from startActivity is caught and printed, and the
     * panel stays as it was.
     */
    private void intentOutSide(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is created once, on the first error, and then reused. Its retry reloads the
     * current page, which passes through onPageStarted again. When the error frame is missing,
     * only isError changes.
     */
    private void showLoadError(boolean isShow) {
        isError = isShow;
        if (lenovo_game_fl_load_error != null) {
            if (isShow) {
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
            } else {
                if (leWebErrorView != null) {
                    leWebErrorView.remove();
                }
            }
            // The WebView is hidden while the overlay shows, so the overlay and the page never
            // appear together.
            wv_drag_float.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Writes maxExpierId as a cookie on the base URL, so pages loaded from it can read the value
     * the page last sent through the bridge.
     */
    private void setCooKieExpierId(String maxExpierId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(FloatBallManager.getBaseUrl(), "maxExpierId=" + maxExpierId);
        // CookieSyncManager exists only where it was created (below API 21); later ones flush
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();//同步
        } else {
            manager.flush();
        }

    }

    /**
     * Same steps as setCooKieExpierId, but for the maxId cookie.
     */
    private void setCooKieMaxId(String maxId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(FloatBallManager.getBaseUrl(), "maxId=" + maxId);
        // CookieSyncManager exists only where it was created (below API 21); later ones flush
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();//同步
        } else {
            manager.flush();
        }

    }


   /**
    * Showing is skipped for a finishing activity, because a dialog cannot attach to a window that
    * is being torn down.
    */
   public void showPopup() {
        if (mContext != null && !mContext.isFinishing()) {
            show();
        }
    }

}
