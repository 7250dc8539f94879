/*
 * Thin wrappers over Toast.makeText that return the toast without showing it, so callers must call
 * show() themselves.
 */
package com.lenovo.game.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the player: android.widget.Toast.
 */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
