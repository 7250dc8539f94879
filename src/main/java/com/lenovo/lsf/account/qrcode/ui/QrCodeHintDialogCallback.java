package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.Callback;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

/**
 * OK after the server refused the code as no login code (USS-0233) scans again.
 */
public class QrCodeHintDialogCallback implements Callback {
    public final LoginByQrCodeTask task;

    public QrCodeHintDialogCallback(LoginByQrCodeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        DialogUtils.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtils.dismissDialog();
        CaptureActivity.getMessageHandler(task.activity).sendEmptyMessage(1);
    }

    @Override
    public void onDismiss() {
        DialogUtils.dismissDialog();
    }

}
