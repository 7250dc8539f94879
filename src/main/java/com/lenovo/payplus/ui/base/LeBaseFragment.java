/*
 * Configured by chained calls before it is added: contentViewTag sets the layout and tag, and
 * paramsSerializable fills the arguments. commit then adds it to a container of the activity.
 * onCreateView inflates layoutId, and onViewCreated runs applyTheme before initView, so views are
 * ready for findView from initView on. remove detaches it, then calls onRemove.
 */
package com.lenovo.payplus.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.payplus.utils.ResourceProxy;

import java.io.Serializable;

/**
 * The fragment twin of LeBaseView: a layout and a tag, arguments, added to a container of a
 * FragmentActivity; initView runs once the view is inflated.
 */
public abstract class LeBaseFragment extends Fragment {

    public int layoutId;
    public String fragmentTag;
    public View contentView;

    /**
     * Call before commit: onCreateView inflates this layoutId, and commit adds the fragment under
     * this tag.
     */
    public LeBaseFragment contentViewTag(int layoutId, String tag) {
        this.layoutId = layoutId;
        this.fragmentTag = tag;
        return this;
    }

    /**
     * The first call creates and attaches the arguments bundle; later calls add to it, and a
     * repeated key replaces the earlier value.
     */
    public LeBaseFragment paramsSerializable(String key, Serializable value) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(key, value);
        return this;
    }

    /**
     * ctx must be a FragmentActivity; the cast fails for any other context.
     */
    public void commit(Context ctx, int containerId) {
        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                .add(containerId, this, fragmentTag).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutId, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme();
        initView();
    }

    /**
     * Looks the id up by name through ResourceProxy; usable only after onCreateView has set
     * contentView.
     */
    public <T extends View> T findView(String idName) {
        return (T) contentView.findViewById(ResourceProxy.getId(getActivity(), idName));
    }

    public abstract void initView();

    public abstract void applyTheme();

    /** Back pressed in the hosting activity; true when handled here. */
    public boolean onBackPressed() {
        return false;
    }

    public void remove(Activity activity) {
        FragmentManager manager = getFragmentManager();
        // Removes only while added to a live manager; allowing state loss lets this run after the
        // activity saved its state. onRemove runs either way.
        if (isAdded() && manager != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        onRemove();
    }

    public void onRemove() {
    }
}
