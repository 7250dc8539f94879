/*
 * Wraps a themed Dialog that shows a state image, a message and one confirm button, configured
 * through chained setters. Those setters either resolve resource names via ResourceProxy or take
 * raw resource ids. The constructor inflates the layout and gives the button a MyClickListener
 * with an empty body, and setOnSureEvent replaces it. show and dismiss act only while the owning
 * Activity is not finishing, and dismiss drops the dialog reference.
 */
package com.lenovo.payplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.payplus.listener.MyClickListener;
import com.lenovo.payplus.utils.ResourceProxy;

public class MessageDialog {
    public Activity context;

    public TextView messageTV, sureBtn;
    public ImageView com_lenovo_iv_dialog_state;

    public Dialog dialog;

    public MessageDialog(Activity context) {
        this.context = context;
        View dialogView = LayoutInflater.from(context).inflate(ResourceProxy.getLayout(context,
                "com_lenovo_pay_message_dialog"), null);
        dialog = new Dialog(context, ResourceProxy.getStyle(context, "com_lenovo_pay_theme_dialog"));
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        com_lenovo_iv_dialog_state = dialog.findViewById(ResourceProxy.getId(context, "com_lenovo_iv_dialog_state"));
        messageTV = dialog.findViewById(ResourceProxy.getId(context, "com_lenovo_tv_dialog_state"));
        sureBtn = dialog.findViewById(ResourceProxy.getId(context, "com_lenovo_tv_dialog_ok"));

        // The listener is handed the dialog, but onDlgClick is empty, so until setOnSureEvent
        // replaces it the button does only what MyClickListener does itself.
        sureBtn.setOnClickListener(new MyClickListener(dialog) {
            @Override
            public void onDlgClick(View v) {

            }

        });

    }

    /**
     * The String overloads look up the resource id by name on each call; the int overloads take an
     * id the caller already has.
     */
    public MessageDialog setMessage(String rid) {
        messageTV.setText(ResourceProxy.getString(context, rid));
        return this;
    }

    public MessageDialog setMessage(int resid) {
        messageTV.setText(resid);
        return this;
    }

    public MessageDialog setBtnText(int resid) {
        sureBtn.setText(resid);
        return this;
    }

    public MessageDialog setBtnText(String rid) {
        sureBtn.setText(ResourceProxy.getString(context, rid));
        return this;
    }

    public MessageDialog setImage(String rid) {
        com_lenovo_iv_dialog_state.setImageResource(ResourceProxy.getDrawable(context, rid));
        return this;
    }

    /**
     * Binds the listener to this dialog before installing it, replacing the default listener set
     * in the constructor.
     */
    public MessageDialog setOnSureEvent(MyClickListener listener) {
        listener.setDialog(dialog);
        sureBtn.setOnClickListener(listener);
        return this;
    }

    public void show() {
        if (context != null && !context.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public MessageDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (context != null && !context.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
