/*
 * Shows a message in a centered, transparent dialog that is shifted up by the status bar height.
 * It dismisses itself after 2 seconds and then runs an optional callback 200ms later. The status
 * bar height is computed as in StartGameLoadDialog but kept in this class's own static cache, so
 * each class looks it up once.
 */
package com.lenovo.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.game.utility.ResourceProxy;

public class ToastDialog extends Dialog {

    public Activity context;
    public TextView toast_dialog_tv;

    /**
     * A separate cache from StartGameLoadDialog's; -1 means the height is not yet computed.
     */
    public static int sStatusbarHeight = -1;
    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18; // 默认状态栏高度

    public ToastDialog(Activity context) {
        super(context);
        this.context = context;
        setContentView(ResourceProxy.getLayout(context, "com_lenovo_toast_dialog"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Negative y moves the centered dialog up, for example by 24px when the status bar is 24px
        // tall.
        lp.y = -getStatusbarHeight(context);
        window.setAttributes(lp);
        // Looked up once here, so showToast can set its text directly.
        toast_dialog_tv = (TextView) findView("com_lenovo_toast_dialog_tv");
        setCanceledOnTouchOutside(false);
    }

    private <T extends View> T findView(String id) {
        return (T) findViewById(ResourceProxy.getId(getContext(), id));
    }

    public static int getStatusbarHeight(Context ctx) {
        if (sStatusbarHeight >= 0)
            return sStatusbarHeight;
        int result = 0;
        int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resId);
        }
        if (result > 0) {
            sStatusbarHeight = result;
            return result;
        }
        result = getDensityDimen(ctx, UI_DEFAULT_STATUSBAR_HEIGHT);
        sStatusbarHeight = result;
        return result;
    }

    /**
     * For example, 18dp at density 3.0 gives 54px.
     */
    public static int getDensityDimen(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public void showToast(String msg, final Handler.Callback callback) {
        // A dialog that is already showing keeps its old text; the message is applied only when
        // the dialog is about to be shown.
        if (context != null && !context.isFinishing() && !isShowing()) {
            toast_dialog_tv.setText(msg);
            if (!isShowing()) {
                this.show();
            }
        }
        // This block runs whether or not the dialog was just shown, so each call while the
        // activity is alive schedules another dismiss and callback.
        if (context != null && !context.isFinishing()) {
            // The main looper makes dismiss and the callback run on the UI thread, whichever
            // thread calls showToast.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                    if (callback != null) {
                        // The callback is scheduled only after the dismiss, 200ms later, for a
                        // total of about 2.2 seconds after showToast.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The callback receives an empty Message from this handler, and
                                // its boolean return value is ignored.
                                callback.handleMessage(handler.obtainMessage());
                            }
                        }, 200);
                    }
                }
            }, 2000);
        }
    }
}
