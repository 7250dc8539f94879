package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.Callback;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

/**
 * OK after a failed login request closes the scan screen.
 */
public class LoginErrorDialogCallback implements Callback {
    public final LoginByQrCodeTask task;

    public LoginErrorDialogCallback(LoginByQrCodeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        DialogUtils.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtils.dismissDialog();
        CaptureActivity.getMessageHandler(task.activity).sendEmptyMessage(2);
    }

    @Override
    public void onDismiss() {
        DialogUtils.dismissDialog();
    }

}
