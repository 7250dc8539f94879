package com.lenovo.game.listener;

/**
 * Only onAppeal leaves ActivateDialog open; the other two close it.
 */
public interface ActiviteUserListener {

    void onActivite();

    void onCancel();

    void onAppeal();
}
