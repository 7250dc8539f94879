package com.lenovo.game.listener;

/**
 * @Description 登出回调函数
 */
public interface LoginoutListener {
    /**
     * 限制用户登录成功
     */
    void onRestrictLogin(int type, String msg);

    /**
     * 被验证
     */
    void onVerification();

    /**
     * 被激活
     */
    void onActivation();

    /**
     * 防沉迷接口错误
     */
    void onError(int errorCode, String errorMsg);
}
