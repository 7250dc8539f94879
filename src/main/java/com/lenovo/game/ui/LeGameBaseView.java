/*
 * Wraps a content view and adds it to, or removes it from, a given parent ViewGroup. An
 * attach-state listener on the content view calls initView each time the view is attached to a
 * window and onRemove each time it is detached; subclasses override these to bind and release
 * their widgets. The content view comes from the layout-id constructor or from a later
 * setContentView call, and until then the add, remove and parent checks do nothing.
 */
package com.lenovo.game.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LeGameBaseView {

    public View contentView;
    public Context mContext;
    public ViewGroup parentView;

    public View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View v) {
            initView();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onRemove();
        }

    };

    public LeGameBaseView(Context context, ViewGroup parentView, int layoutResID) {
        this.parentView = parentView;
        mContext = context;
        // Inflating with a null root drops the layout root's layout_* attributes. The parent's
        // default params apply unless addToParent is given explicit ones.
        contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * Leaves contentView null, so setContentView must be called before findView, which
     * dereferences it.
     */
    public LeGameBaseView(Context context, ViewGroup parentView) {
        this.parentView = parentView;
        mContext = context;
    }

    public void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    public void setContentView(View view) {
        contentView = view;
        contentView.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * True when the content view sits in any parent, not only in parentView.
     */
    public boolean hasParent() {
        return parentView != null && contentView != null && (contentView.getParent() != null);
    }

    public void initView() {

    }

    public void onRemove() {

    }

    public void addToParent() {
        if (parentView != null && contentView != null) {
            // Removing from parentView first lets repeated calls re-add a view already in
            // parentView without the already-has-a-parent exception. It also moves the view to the
            // end or to the given index.
            remove();
            parentView.addView(contentView);
        }
    }

    public void addToParent(int index) {
        if (parentView != null && contentView != null) {
            remove();
            parentView.addView(contentView, index);
        }
    }

    public void addToParent(ViewGroup.LayoutParams params) {
        if (parentView != null && contentView != null) {
            remove();
            parentView.addView(contentView, params);
        }
    }

    public void addToParent(ViewGroup.LayoutParams params, int index) {
        if (parentView != null && contentView != null) {
            remove();
            parentView.addView(contentView, index, params);
        }
    }

    public void remove() {
        if (parentView != null && contentView != null) {
            parentView.removeView(contentView);
        }
    }

    /**
     * Also true while the view sits in a parent that isn't attached to a window.
     */
    public boolean isRemove() {
        return contentView == null || (!contentView.isAttachedToWindow());
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
