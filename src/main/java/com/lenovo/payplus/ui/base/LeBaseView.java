/*
 * Wraps one content view, inflated or supplied, and attaches it to or detaches it from a parent
 * ViewGroup. A subclass supplies the content through a constructor or setContentView, then calls
 * addToParent. That call adds the view, makes it swallow clicks and only then calls the subclass's
 * initView, while remove detaches the view and calls the onRemove hook. The context, parent and
 * content view are shared fields that every step reads, and attaching or detaching does nothing
 * while the parent or content view is null.
 */
package com.lenovo.payplus.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.payplus.utils.ResourceProxy;

public abstract class LeBaseView {

    public Context mContext;
    public ViewGroup parentView;
    public View contentView;

    public LeBaseView(Context context, ViewGroup parent, int layout) {
        this.parentView = parent;
        this.mContext = context;
        // Inflating with a null root means the layout's own root layout_ attributes are not
        // applied; addToParent(LayoutParams) is the way to give the view explicit parameters.
        contentView = LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * This constructor leaves contentView null, so setContentView must be called before
     * addToParent or findView.
     */
    public LeBaseView(Context context, ViewGroup parent) {
        this.parentView = parent;
        this.mContext = context;
    }

    public LeBaseView(Context context, int layout) {
        this.mContext = context;
        contentView = LayoutInflater.from(context).inflate(layout, null);
    }

    public void setContentView(int layout) {
        contentView = LayoutInflater.from(mContext).inflate(layout, null);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void addToParent() {
        if (parentView != null && contentView != null) {
            // Adding a view that already has a parent makes addView throw IllegalStateException,
            // so remove must be called before attaching the same content again.
            parentView.addView(contentView);
            // The no-op listener makes the content view clickable, so taps on its empty areas are
            // consumed here and do not reach views behind it in the parent.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //doNothing
                }
            });
            // initView runs only once the view is in the parent, and it is skipped entirely when
            // the guard above fails.
            initView();
        }
    }
    public void addToParent(ViewGroup parent) {
        if (parent != null && contentView != null) {
            // The given parent replaces the stored one, so a later remove detaches from this
            // parent.
            this.parentView = parent;
            this.parentView.addView(contentView);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //doNothing
                }
            });
            initView();
        }
    }

    public void addToParent(ViewGroup.LayoutParams lp) {
        if (parentView != null && contentView != null) {
            parentView.addView(contentView, lp);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //doNothing
                }
            });
            initView();
        }
    }

    public abstract void initView();

    public void remove() {
        if (parentView != null && contentView != null) {
            parentView.removeView(contentView);
            onRemove();
        }
    }

    public void onRemove() {

    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is used, and a null contentView throws here.
     */
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public <T extends View> T findView(String idString) {
        return (T) contentView.findViewById(ResourceProxy.getId(mContext, idString));
    }
}
