package com.lenovo.lsf.lenovoid;

/**
 * Login state of the stored account.
 */
public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
