/*
 * Builds a loading dialog with a transparent background, centered and shifted up by the status bar
 * height. The height is read once from the system "status_bar_height" dimension, or is 18dp
 * converted to pixels when that dimension is missing or zero. It is then cached in a static field
 * for every later call.
 */
package com.lenovo.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.game.utility.ResourceProxy;

public class StartGameLoadDialog extends Dialog {

    public Context mContext;

    /**
     * -1 means the height has not been computed yet; once it is set, it is reused for the rest of
     * the process.
     */
    public static int sStatusbarHeight = -1;
    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18; // 默认状态栏高度

    public StartGameLoadDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(ResourceProxy.getLayout(context, "com_lenovo_game_startgame_loading"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With CENTER gravity, y is an offset from the center, so a 24px status bar gives y = -24
        // and moves the dialog up by 24px.
        lp.y = -getStatusbarHeight(context);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private <T extends View> T findView(String id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException where the result
        // is assigned.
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
        // A missing or zero system dimension falls back to the dp default below.
        if (result > 0) {
            sStatusbarHeight = result;
            return result;
        }
        result = getDensityDimen(ctx, UI_DEFAULT_STATUSBAR_HEIGHT);
        sStatusbarHeight = result;
        return result;
    }

    public static int getDensityDimen(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 18dp at density 1.5 is 27px, and at density 2.0 it is 36px.
        return Math.round(dp * density);
    }
}
