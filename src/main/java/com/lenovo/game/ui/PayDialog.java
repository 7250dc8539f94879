/*
 * Centered status dialog with a progress spinner, an icon and a message line. The constructor
 * inflates the layout by name and moves the window up by the status bar height. showLoading and
 * showToast post to the main thread, resolve a string resource by name, and switch between the
 * spinner and the icon before showing. The status bar height is cached in a static field of its
 * own, separate from LimitLoginDialog's.
 */
package com.lenovo.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.game.utility.ResourceProxy;

public class PayDialog extends Dialog {


    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18;

    /**
     * -1 means not yet computed; the first result is kept for the life of the process.
     */
    public static int sStatusbarHeight = -1;

    public ProgressBar pay_dialog_pd;
    public TextView pay_dialog_tv;
    public ImageView pay_dialog_ic;

    public PayDialog(Context context) {

        super(context);

        setContentView(ResourceProxy.getLayout(context, "com_lenovo_id_loading_dialog"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // With center gravity, y offsets from the middle and a negative value moves the window up.
        // For example, a 72px status bar gives y = -72.
        params.y = -getStatusbarHeight(context);
        window.setAttributes(params);

        pay_dialog_pd = findView("com_lenovo_pay_dialog_pb");
        pay_dialog_tv = findView("com_lenovo_pay_dialog_tv");
        pay_dialog_ic = findView("com_lenovo_pay_dialog_ic");
        setCanceledOnTouchOutside(false);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(String name) {
        return (T) findViewById(ResourceProxy.getId(getContext(), name));
    }

    /**
     * Uses the platform dimension when it is positive; otherwise 18dp is rounded by density, e.g.
     * 27px at 1.5.
     */
    public static int getStatusbarHeight(Context context) {
        if (sStatusbarHeight >= 0) {
            return sStatusbarHeight;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusbarHeight = 0;
        if (resId > 0) {
            statusbarHeight = context.getResources().getDimensionPixelSize(resId);
        }

        if (statusbarHeight > 0) {
            sStatusbarHeight = statusbarHeight;
        } else {
            sStatusbarHeight = PayDialog.getDensityDimen(context, UI_DEFAULT_STATUSBAR_HEIGHT);
        }
        return sStatusbarHeight;
    }

    public static int getDensityDimen(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public void showLoading(final String stringId) {
        // Posting to the main looper lets callers use this from any thread. The UI changes and
        // show() run later, in post order.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // stringId is a resource name, not an id; ResourceProxy turns it into the id that
                // getString needs.
                String text = getContext().getResources().getString(ResourceProxy.getString(getContext(),stringId));
                pay_dialog_pd.setVisibility(View.VISIBLE);
                pay_dialog_ic.setVisibility(View.GONE);
                pay_dialog_tv.setText(text);
                // Called even if the dialog is already showing.
                show();
            }
        });
    }

    public void showToast(final String stringId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                String text = getContext().getResources().getString(ResourceProxy.getString(getContext(),stringId));
                pay_dialog_pd.setVisibility(View.GONE);
                pay_dialog_ic.setVisibility(View.VISIBLE);
                pay_dialog_tv.setText(text);
                // Shows the dialog only if hidden, so a switch from loading to toast keeps the
                // same dialog up with the icon in place of the spinner.
                if (!isShowing()) {
                    show();
                }
            }
        });
    }

}
