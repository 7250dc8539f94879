package com.lenovo.game.bean;

import app.http.s;

import java.io.Serializable;

/**
 * 登录退出返回参数实体类
 */
public class LoginOutResult implements Serializable {
    /*
     * 数据json字符串
     */
    @s("data")
    public DataBean data;

    /*
     * 提示消息
     */
    @s("message")
    public String message;

    /*
     * 提示消息代码
     */
    @s("code")
    public int code;

    /**
     * Unlike the outer field types, this bean is Serializable, so the whole result can be
     * serialized along with its data.
     */
    public static class DataBean implements Serializable {

        /*
         * 登录限制类型
         */
        @s("loginLimitType")
        public int loginLimitType;
        /*
         * 提示消息
         */
        @s("loginlimitMsg")
        public String loginlimitMsg;
        @s("enable")
        public boolean enable;
        /*
         * 间隔时长
         */
        @s("duration")
        public int duration;
        @s("pi")
        public String pi;

        /**
         * sessionId is a long, so server values beyond the int range still fit.
         */
        @s("sessionId")
        public long sessionId;
    }
}
