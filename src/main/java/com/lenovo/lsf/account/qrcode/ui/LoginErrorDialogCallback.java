package com.lenovo.lsf.account.qrcode.ui;

/**
 * OK after a failed login request closes the scan screen, as after "no ticket stored".
 */
public class LoginErrorDialogCallback extends TgtErrorDialogCallback {

    public LoginErrorDialogCallback(LoginByQrCodeTask task) {
        super(task);
    }
}
