package com.lenovo.game.advertise;

/**
 * Advert list answered by the ad server; null when the request failed.
 */
public interface AdvertiseListener {

    void onCallBack(AdvertiseList list);
}
