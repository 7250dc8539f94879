package com.lenovo.lsf.lenovoid;

/**
 * Nickname callback slot of ListenerRegistry.
 */
public interface OnNickNameCallBackListener {
}
