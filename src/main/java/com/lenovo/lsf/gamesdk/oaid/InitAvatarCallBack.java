package com.lenovo.lsf.gamesdk.oaid;

/**
 * The device id is known: the SDK may set up the player's session.
 */
public interface InitAvatarCallBack {

    void initAvatarSuccess();
}
