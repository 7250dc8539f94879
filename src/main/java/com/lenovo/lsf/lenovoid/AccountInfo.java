package com.lenovo.lsf.lenovoid;

import com.lenovo.lsf.lenovoid.net.UserInfo;

/**
 * Account state for a session token: verified (activated), or the error that kept the token from
 * being issued.
 */
public class AccountInfo extends UserInfo {
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
