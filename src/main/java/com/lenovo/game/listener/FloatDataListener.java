package com.lenovo.game.listener;

/**
 * Float-ball config and reminder results; a caller overrides the one it asked for.
 */
public abstract class FloatDataListener<T> {

    public void onInitBack(boolean enabled, String url) {
    }

    public void onRemindBack(boolean remind, T data) {
    }
}
