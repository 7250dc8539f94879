/*
 * Holds display and device helpers: dp to pixel conversion, a cached status bar height, an
 * emulator check handed to SDKUtility, and a table from a pair of numbers to an int code.
 */
package com.lenovo.payplus.utils;

import android.content.Context;

import com.lenovo.game.utility.SDKUtility;

public class Utils {
    public static Boolean isEmulator(Context context){
        return SDKUtility.isEmulator(context);
    }
    public static final int UI_DEFAULT_STATUSBAR_HEIGHT = 18;
    /**
     * -1 means not computed yet; once set, the value is reused by every later call, whatever
     * context it passes.
     */
    public static int sStatusbarHeight = -1;
    public static int getDensityDimen(Context context, int dp) {
        // Example: 18 dp at density 2.0 gives 36 px, and at density 1.5 gives 27 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    public static int getStatusbarHeight(Context context) {
        if(sStatusbarHeight >= 0) {
            return sStatusbarHeight;
        }
        int result = 0;
        // Reads the platform's own status_bar_height dimension; if it is absent or zero, 18 dp
        // converted to pixels is used instead.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result= context.getResources().getDimensionPixelSize(id);
        }
        if(result > 0) {
            sStatusbarHeight = result;
            return sStatusbarHeight;
        }
        sStatusbarHeight = getDensityDimen(context,UI_DEFAULT_STATUSBAR_HEIGHT);
        return sStatusbarHeight;
    }

    public static int getOperator(int major,int minor){
        // Pairs are ordered: (16,17), (16,21), (17,18) and (10,8) give 0, (15,19) gives 1, (19,18)
        // gives 2, and any other pair, including (18,19), gives 666.
        if((major == 16 && minor ==17) || (major == 16 && minor ==21)){
            return 0;
        }else if(major == 19 && minor ==18){
            return 2;
        }else if(major == 17 && minor ==18){
            return 0;
        }else if(major == 10 && minor ==8){
            return 0;
        }else if(major == 15 && minor ==19){
            return 1;
        }else {
            return 666;
        }
    }
}
