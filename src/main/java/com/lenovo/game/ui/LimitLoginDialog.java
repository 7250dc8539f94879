/*
 * Modal dialog with a message and a single button that reports the button's text to a listener and
 * then closes. The constructor inflates the layout by resource name, centers a transparent window
 * and makes the dialog non-cancelable, so back presses and outside touches do nothing. showDialog
 * then fills in the texts and shows it. Static helpers resolve and cache the status bar height and
 * convert dp to pixels.
 */
package com.lenovo.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.game.listener.LimitLoginListener;
import com.lenovo.game.utility.ResourceProxy;

public class LimitLoginDialog extends Dialog {


    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18;

    public Context mContext;

    /**
     * Process-wide cache for getStatusbarHeight. -1 means not yet computed, and once set it is
     * never recomputed.
     */
    public static int sStatusbarHeight = -1;

    public TextView tv_com_lenovo_limit_login_text;
    public TextView tv_com_lenovo_game_limt_cancle;

    public LimitLoginDialog(Context context) {

        super(context, ResourceProxy.getStyle(context, "com_lenovo_lsf_Translucent_NoTitle_Dialog"));

        mContext = context;

        setContentView(ResourceProxy.getLayout(context, "com_lenovo_game_limit_login_dialog"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        tv_com_lenovo_limit_login_text = findView("tv_com_lenovo_limit_login_text");
        tv_com_lenovo_game_limt_cancle = findView("tv_com_lenovo_game_limt_cancle");
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(String name) {
        return (T) findViewById(ResourceProxy.getId(getContext(), name));
    }

    public static int getStatusbarHeight(Context context) {
        if (sStatusbarHeight >= 0) {
            return sStatusbarHeight;
        }
        // Reads the platform's status_bar_height dimension; a resId of 0 means it isn't defined.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusbarHeight = 0;
        if (resId > 0) {
            statusbarHeight = context.getResources().getDimensionPixelSize(resId);
        }

        if (statusbarHeight > 0) {
            sStatusbarHeight = statusbarHeight;
        } else {
            // Falls back to 18dp; for example, density 2.0 gives 36px.
            sStatusbarHeight = LimitLoginDialog.getDensityDimen(context, UI_DEFAULT_STATUSBAR_HEIGHT);
        }
        return sStatusbarHeight;
    }

    public static int getDensityDimen(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, so 18dp at density 1.5 gives 27px.
        return Math.round(dp * density);
    }

    public void showDialog(String tips_topic, final String limitCancle, final LimitLoginListener listener) {
        if (mContext != null) {
            if (tv_com_lenovo_limit_login_text != null) {
                // An empty tip keeps the layout's own message text.
                if (!TextUtils.isEmpty(tips_topic)) {
                    tv_com_lenovo_limit_login_text.setText(tips_topic);
                }
            }

            if (tv_com_lenovo_game_limt_cancle != null) {
                // With an empty limitCancle, the button keeps its layout text and gets no click
                // handler, so no click in this class dismisses the dialog. With a non-empty value,
                // the listener must be non-null.
                if (!TextUtils.isEmpty(limitCancle)) {
                    tv_com_lenovo_game_limt_cancle.setText(limitCancle);
                    tv_com_lenovo_game_limt_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onOkAction(limitCancle);
                            dismiss();
                        }
                    });
                }
            }
            show();
        }
    }
}
