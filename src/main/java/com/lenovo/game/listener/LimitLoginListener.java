package com.lenovo.game.listener;

/**
 * The button of the login-limit dialog was pressed; buttonText tells which ("quit" or "OK").
 */
public interface LimitLoginListener {

    void onOkAction(String buttonText);
}
