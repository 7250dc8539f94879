package com.lenovo.lsf.lenovoid.utility;

/**
 * Button callback of the dialogs shown by DialogUtils.
 */
public interface Callback {
    void onCancel();

    void onConfirm();

    void onDismiss();
}
