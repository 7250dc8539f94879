package com.lenovo.game.listener;

/**
 * Real-name result during login; the player may also choose to switch account.
 */
public interface OnLoginAuthenListener extends OnAuthVerifyListener {

    void onSwichAccount();
}
