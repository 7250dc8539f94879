package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.Callback;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

/**
 * OK after the hint for a code that is no login code scans again.
 */
public class ScanHintDialogCallback implements Callback {
    public final CaptureActivity activity;

    public ScanHintDialogCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        DialogUtils.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtils.dismissDialog();
        CaptureActivity.getMessageHandler(activity).sendEmptyMessage(1);
    }

    @Override
    public void onDismiss() {
        DialogUtils.dismissDialog();
    }

}
