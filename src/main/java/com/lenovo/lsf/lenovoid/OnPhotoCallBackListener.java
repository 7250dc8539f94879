package com.lenovo.lsf.lenovoid;

/**
 * Avatar callback slot of ListenerRegistry.
 */
public interface OnPhotoCallBackListener {
}
