package com.lenovo.lsf.lenovoid;

/**
 * Result of the account activation (verify) page.
 */
public interface OnVerifyListener {

    void OnVerify(String code);
}
