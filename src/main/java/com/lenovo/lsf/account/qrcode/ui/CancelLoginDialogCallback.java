/*
 * Handles the error dialog shown after a failed cancel request: each button dismisses the dialog,
 * and only confirm also closes the confirm screen held by the task.
 */
package com.lenovo.lsf.account.qrcode.ui;

import com.lenovo.lsf.lenovoid.utility.Callback;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

public class CancelLoginDialogCallback implements Callback {
    public final CancelLoginTask task;

    public CancelLoginDialogCallback(CancelLoginTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        DialogUtils.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtils.dismissDialog();
        // No result is set before finishing, so CaptureActivity's check for 12 or 13 does not
        // close the scanner.
        task.activity.finish();
    }

    @Override
    public void onDismiss() {
        DialogUtils.dismissDialog();
    }

}
