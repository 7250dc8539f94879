/*
 * Provides a centered dialog that acts either as a loading indicator (spinner plus text) or as a
 * timed toast (icon plus text) over an Activity. showLoading and showToast each switch which of
 * the spinner and icon is visible, make the frame visible, set the message from a string resource
 * name, and show the dialog only while the Activity is not finishing. showToast also schedules a
 * main-thread dismiss after 2000 ms, then an optional callback 200 ms later. setVisiableIcon hides
 * the frame and zeroes the text's bottom padding for a text-only look.
 */
package com.lenovo.payplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.Utils;

public class LocalDialog extends Dialog {


    public Activity context;
    public ProgressBar pay_dialog_pd;
    public ImageView pay_dialog_ic;
    public TextView pay_dialog_tv;
    public FrameLayout com_lenovo_pay_dialog_ff;

    public LocalDialog(Activity context) {
        super(context);
        this.context = context;
        int layoutId = ResourceProxy.getLayout(context, "com_lenovo_pay_loading_dialog");
        setContentView(layoutId);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 向上偏移状态栏的高度
        lp.y = -Utils.getStatusbarHeight(context);
        window.setAttributes(lp);
        com_lenovo_pay_dialog_ff = findView("com_lenovo_pay_dialog_ff");
        pay_dialog_pd = findView("com_lenovo_pay_dialog_pb");
        pay_dialog_tv = findView("com_lenovo_pay_dialog_tv");
        pay_dialog_ic = findView("com_lenovo_pay_dialog_ic");
        setCanceledOnTouchOutside(false);
    }


    private <T extends View> T findView(String idName) {
        return (T) findViewById(ResourceProxy.getId(getContext(), idName));
    }

    public void showLoading(String rid) {
        if (context != null && !context.isFinishing()) {
            if (!isShowing()) {
                String tip = getContext().getResources().getString(ResourceProxy.getString(getContext(), rid));
                // Reset to visible because an earlier setVisiableIcon(false) may have hidden it.
                com_lenovo_pay_dialog_ff.setVisibility(View.VISIBLE);
                pay_dialog_pd.setVisibility(View.VISIBLE);
                pay_dialog_ic.setVisibility(View.GONE);
                pay_dialog_tv.setText(tip);
                // Restores the bottom padding of 20 scaled by Utils.getDensityDimen, which
                // setVisiableIcon(false) sets to zero.
                pay_dialog_tv.setPadding(0, 0, 0, Utils.getDensityDimen(context, 20));
                show();
            }
        }
    }

    /**
     * Call this after showLoading or showToast, because both of them make the frame visible and
     * reapply the padding. With false the text loses its bottom padding; with true the padding is
     * left as it is.
     */
    public void setVisiableIcon(boolean icon) {
        if (com_lenovo_pay_dialog_ff != null) {
            com_lenovo_pay_dialog_ff.setVisibility(icon ? View.VISIBLE : View.GONE);
        }
        if (pay_dialog_tv != null && !icon) {
            pay_dialog_tv.setPadding(0, 0, 0, 0);
        }
    }

    public void showToast(String rid, final Handler.Callback callback) {
        if (context != null && !context.isFinishing()) {
            if (!isShowing()) {
                String tip = getContext().getResources().getString(ResourceProxy.getString(getContext(), rid));
                com_lenovo_pay_dialog_ff.setVisibility(View.VISIBLE);
                pay_dialog_pd.setVisibility(View.GONE);
                pay_dialog_ic.setVisibility(View.VISIBLE);
                pay_dialog_tv.setText(tip);
                pay_dialog_tv.setPadding(0, 0, 0, Utils.getDensityDimen(context, 20));
                if (!isShowing())
                    show();
            }
        }
        // The timer is scheduled even when the dialog was already showing, so every call adds its
        // own dismiss. If the Activity is finishing, now or when the time comes, neither dismiss
        // nor the callback runs (the SDK dismisses its dialogs when the screen goes).
        if (context != null && !context.isFinishing()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Both runnables are posted to the main looper, so dismiss and the callback run on the
            // UI thread whatever thread called showToast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context.isFinishing()) {
                        return;
                    }
                    dismiss();
                    if (callback != null) {
                        // The callback waits a further 200 ms after dismiss, so it fires about
                        // 2200 ms after showToast. It receives a Message obtained from this
                        // handler with no fields set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleMessage(handler.obtainMessage());
                            }
                        }, 200);
                    }
                }
            }, 2000);
        }
    }
}
