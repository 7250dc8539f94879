package com.lenovo.lsf.lenovoid;

/**
 * The player chose a third-party login platform.
 */
public interface OnThirdLoginListener {

    void chooseThridPlatform(String platform);
}
