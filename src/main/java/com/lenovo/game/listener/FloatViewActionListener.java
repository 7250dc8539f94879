/*
 * Abstract base whose callbacks all have empty bodies, so a subclass overrides only the float-view
 * events it needs and ignores the rest.
 */
package com.lenovo.game.listener;

public abstract class FloatViewActionListener {
    public void onClick() {
    }

    public void onUpdateRemind(String log) {
    }

    public void notifyUpdateRemind(boolean reset){

    }
    public void onPopupDismiss(){
    }

    public void onOpenOutLinkUrl(String clickUrl){
    }

    public void onErrorRetry(){
    }

    public void onTrackEventAd(){
    }

    public void onSetCooKieExpierId(String adId){
    }

    public void onSetCooKieMaxId(String adId){
    }
}
