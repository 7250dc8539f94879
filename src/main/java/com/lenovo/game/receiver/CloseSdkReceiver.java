/*
 * Broadcast receiver that finishes the Activity given to its constructor whenever any broadcast
 * reaches it.
 */
package com.lenovo.game.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于关闭SDKActivity
 *
 */
public class CloseSdkReceiver extends BroadcastReceiver {

    public Activity activity;

    public CloseSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never inspected, and a null activity makes this a no-op.
        if (activity != null) {
            activity.finish();
        }
    }
}
