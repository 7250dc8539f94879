package com.lenovo.lsf.gamesdk;

import com.lenovo.game.listener.OnAuthenListener;

/**
 * The game's login and quit callback: onFinished(success, st or message).
 */
public interface IAuthResult extends OnAuthenListener {
}
