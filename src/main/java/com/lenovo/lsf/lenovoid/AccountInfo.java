package com.lenovo.lsf.lenovoid;

import com.lenovo.lsf.lenovoid.net.UserInfo2;

/**
 * Account state for a session token: verified (activated), or the error that kept the token from
 * being issued.
 */
public class AccountInfo extends UserInfo2 {
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
