package com.lenovo.lsf.lenovoid;

/**
 * The ID service's login result; the same callback as the game's OnAuthenListener.
 */
public interface OnAuthenListener extends com.lenovo.game.listener.OnAuthenListener {
}
