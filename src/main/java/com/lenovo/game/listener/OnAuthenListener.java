package com.lenovo.game.listener;

/**
 * Result of a login, session-token or popup step: on success data is the session token or the
 * popup message, on failure an error code or message.
 */
public interface OnAuthenListener {

    void onFinished(boolean success, String data);
}
