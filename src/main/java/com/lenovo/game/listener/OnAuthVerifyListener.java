/*
 * Delivers auth flag, age and pi on success, or code and text on failure.
 */
package com.lenovo.game.listener;

/**
 * 用户登录或者支付验证结果回调
 *
 */
public interface OnAuthVerifyListener {

    void onBackSuccess(boolean isAuth, int age, String pi);


    void onBackFailed(int code, String desc);
}
