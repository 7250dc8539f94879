/*
 * Keeps one shared instance whose public fields hold the photo, verify, nickname and third-party
 * login listeners; callers set and read them directly.
 */
package com.lenovo.lsf.lenovoid;

public class ListenerRegistry {
    public OnPhotoCallBackListener photoListener;
    public OnVerifyListener verifyListener;
    public OnNickNameCallBackListener nickNameListener;
    public OnThirdLoginListener thirdPartyLoginListener;
    public static final ListenerRegistry instance = new ListenerRegistry();

    public static ListenerRegistry getInstance() {
        return instance;
    }
}
