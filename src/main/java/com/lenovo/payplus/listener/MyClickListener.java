/*
 * A click listener that closes its dialog before running the subclass's onDlgClick.
 */
package com.lenovo.payplus.listener;

import android.app.Dialog;
import android.view.View;

public abstract class MyClickListener implements View.OnClickListener {
    public Dialog dialog;

    public MyClickListener(Dialog dialog){
        this.dialog=dialog;
    }

    public MyClickListener(){
        super();
    }

    public void setDialog(Dialog dialog){
        this.dialog =dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog must be set, by the constructor or setDialog, before any click, because it is
        // used here without a check.
        dialog.dismiss();
        onDlgClick(v);
    }

    public abstract void onDlgClick(View v);
}
