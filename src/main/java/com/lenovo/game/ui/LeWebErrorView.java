/*
 * Error overlay with a retry control, inflated from a named layout and shown in the parent passed
 * in. The retry view is looked up and wired in initView, which the base class runs each time the
 * overlay is attached to a window. Clicking it calls onErrorRetry on the listener.
 */
package com.lenovo.game.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.utility.ResourceProxy;

public class LeWebErrorView extends LeGameBaseView {

    public TextView com_lenovo_game_error_retry;

    public FloatViewActionListener mActionListener;

    public LeWebErrorView(Context context, ViewGroup parentView, FloatViewActionListener actionListener) {
        super(context, parentView, ResourceProxy.getLayout(context, "com_lenovo_game_web_error"));
        this.mActionListener = actionListener;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(String name) {
        return (T) contentView.findViewById(ResourceProxy.getId(mContext, name));
    }

    @Override
    public void initView() {
        com_lenovo_game_error_retry = findView("com_lenovo_game_error_retry");
        com_lenovo_game_error_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor must be non-null, since it is called
                // without a check.
                mActionListener.onErrorRetry();
            }
        });
    }
}
