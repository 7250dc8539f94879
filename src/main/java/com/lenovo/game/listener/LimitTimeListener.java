/*
 * Reports either a successful login or a time limit with its message.
 */
package com.lenovo.game.listener;

public interface LimitTimeListener {
    void onLoginSuccess();

    void onLimitTime(String msg);
}
