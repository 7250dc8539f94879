/*
 * Finishes the capture activity on a click; CaptureActivity attaches it to its back view.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.view.View;

public class FinishClickListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public FinishClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
