package com.lenovo.game.listener;

/**
 * 一键登录回调
 *
 */
public interface OnKeyLoginListener {
    /*切换账号*/
    void onSwichAccount();
    /*关闭*/
    void onDismis();
}
