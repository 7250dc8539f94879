package com.lenovo.game.listener;

/**
 * Desc: web广告监听器
 */
public abstract class WebAdListener<T> {

    /**
     * 拉取到广告数据
     * @param t - 广告数据
     */
    public void onWebAdDataBack(T t){}

    /**
     * 没有广告数据
     */
    public void onNoWebAdData(){}

    /**
     * 是否已展示过该条广告
     * @param isShowed 是否展示过
     */
    public void isAdShowed(boolean isShowed){}
}
