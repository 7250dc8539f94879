/*
 * Shows a modal loading dialog with a spinner and one line of text. Its layout is found by name
 * through ResourceProxy, and the window is centered, then raised by the status bar height. Callers
 * build it on an Activity and call showLoading with the name of a string resource. It stays up
 * until dismissed, since an outside touch does not close it.
 */
package com.lenovo.payplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.Utils;

public class AloneDialog extends Dialog {

    public Activity context;
    public ProgressBar pay_dialog_pd;
    public TextView pay_dialog_tv;

    public AloneDialog(Activity context) {
        super(context);
        this.context = context;
        int layoutId = ResourceProxy.getLayout(context, "com_lenovo_pay_alone_loading_dialog");
        setContentView(layoutId);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 向上偏移状态栏的高度
        lp.y = -Utils.getStatusbarHeight(context);
        window.setAttributes(lp);
        pay_dialog_pd = findView("com_lenovo_pay_alone_dialog_pb");
        pay_dialog_tv = findView("com_lenovo_pay_alone_dialog_tv");
        setCanceledOnTouchOutside(false);
    }


    /**
     * Resolves a view id from its resource name at run time. The unchecked cast takes whatever
     * type the assignment expects, so a mismatched field type fails with a ClassCastException at
     * the call site.
     */
    private <T extends View> T findView(String idName) {
        return (T) findViewById(ResourceProxy.getId(getContext(), idName));
    }

    public void showLoading(String rid) {
        if (context != null && !context.isFinishing()) {
            // A dialog that is already showing keeps its old text; the new resource name is
            // ignored.
            if (!isShowing()) {
                String tip = getContext().getResources().getString(ResourceProxy.getString(getContext(), rid));
                pay_dialog_pd.setVisibility(View.VISIBLE);
                pay_dialog_tv.setText(tip);
                show();
            }
        }
    }
}
