package com.lenovo.lsf.lenovoid;

/**
 * Session-token result of an asynchronous login.
 */
public interface OnSTInfoListener {

    void onFinished(STInfo info);
}
