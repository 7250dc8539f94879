/*
 * Shows a centered activation prompt that outside touches and the back key cannot close. The
 * constructor inflates the layout by resource name and finds its four views. showDialog then binds
 * each view found to an ActivateUserListener callback and shows the dialog. The static helpers
 * cache one status bar height for every instance.
 */
package com.lenovo.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.game.listener.ActivateUserListener;
import com.lenovo.game.utility.ResourceProxy;

/**
 * @Description 激活提示弹窗
 */
public class ActivateDialog extends Dialog {
    public Context mContext;

    public ImageView com_lenovo_game_activate_close;
    public TextView tv_lenovo_game_activate_cancel;
    public TextView tv_lenovo_game_activate_do;
    public TextView tv_lenovo_game_account_appeal;
    /**
     * Status bar height in pixels, shared by all callers; -1 means it has not been computed yet.
     */
    public static int sStatusbarHeight = -1;
    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18;


    public ActivateDialog(Context context) {
        // Style and layout are resolved by name through ResourceProxy, so the names must match the
        // packaged resources.
        super(context, ResourceProxy.getStyle(context, "com_lenovo_lsf_Translucent_NoTitle_Dialog"));
        mContext = context;
        this.setContentView(ResourceProxy.getLayout(context, "com_lenovo_game_activate_dialog"));
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
        // Runs after setContentView. A view absent from the layout leaves its field null, and
        // showDialog skips it.
        com_lenovo_game_activate_close = findView("com_lenovo_game_activate_close");
        tv_lenovo_game_activate_cancel = findView("tv_lenovo_game_activate_cancel");
        tv_lenovo_game_activate_do = findView("tv_lenovo_game_activate_do");
        tv_lenovo_game_account_appeal = findView("tv_lenovo_game_account_appeal");
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * T comes from the field being assigned, so a view of another class fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(String id) {
        return findViewById(ResourceProxy.getId(getContext(), id));
    }

    /**
     * 获取状态栏块出高度
     */
    public static int getStatusbarHeight(Context context) {
        if (sStatusbarHeight >= 0) {
            return sStatusbarHeight;
        }

        // 通过系统资源获取状态栏高度
        int statusBarHeight = 0;
        // An id of 0 means the system dimen is missing, and the height stays 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }

        // 兜底方案，使用默认值px(像素)
        if (statusBarHeight > 0) {
            // Only a positive system value is cached; otherwise the fallback is cached instead.
            sStatusbarHeight = statusBarHeight;
            return statusBarHeight;
        }
        // Converts 18 dp to pixels, e.g. 36 px at density 2.0.
        sStatusbarHeight = getDensityDimen(context, UI_DEFAULT_STATUSBAR_HEIGHT);
        return sStatusbarHeight;
    }

    public static int getDensityDimen(Context context, int dp) {
        // Rounds to the nearest pixel: 18 dp at density 0.75 is 13.5, which gives 14.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void showDialog(final ActivateUserListener listener) {
        // Without a context, nothing is bound or shown.
        if (null == mContext) {
            return;
        }
        if (null != com_lenovo_game_activate_close) {
            com_lenovo_game_activate_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close and cancel both report onCancel, then dismiss.
                    listener.onCancel();
                    ActivateDialog.this.dismiss();
                }
            });
        }

        if (null != tv_lenovo_game_activate_cancel) {
            tv_lenovo_game_activate_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                    ActivateDialog.this.dismiss();
                }
            });
        }
        if (null != tv_lenovo_game_activate_do) {
            tv_lenovo_game_activate_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActivate();
                    ActivateDialog.this.dismiss();
                }
            });
        }

        if (null != tv_lenovo_game_account_appeal) {
            tv_lenovo_game_account_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appeal only notifies the listener; the dialog stays open.
                    listener.onAppeal();
                }
            });
        }
        this.show();
    }


}
