/*
 * Callbacks for the activate prompt's activate, cancel and appeal choices.
 */
package com.lenovo.game.listener;

public interface ActivateUserListener {

    void onActivate();

    void onCancel();

    void onAppeal();
}
