/*
 * Holds a logout reply of code, message and a DataBean. The DataBean carries the login limit type
 * and message, an enable flag, a duration, a pi string and a long sessionId.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import java.io.Serializable;

/**
 * 登录退出返回参数实体类
 */
public class LoginOutResult implements Serializable {
    /*
     * 数据json字符串
     */
    @FieldAlias("data")
    public DataBean data;

    /*
     * 提示消息
     */
    @FieldAlias("message")
    public String message;

    /*
     * 提示消息代码
     */
    @FieldAlias("code")
    public int code;

    /**
     * Implements Serializable like the outer class, so a whole LoginOutResult can be written out
     * together with its data.
     */
    public static class DataBean implements Serializable {

        /*
         * 登录限制类型
         */
        @FieldAlias("loginLimitType")
        public int loginLimitType;
        /*
         * 提示消息
         */
        @FieldAlias("loginlimitMsg")
        public String loginlimitMsg;
        @FieldAlias("enable")
        public boolean enable;
        /*
         * 间隔时长
         */
        @FieldAlias("duration")
        public int duration;
        @FieldAlias("pi")
        public String pi;

        @FieldAlias("sessionId")
        public long sessionId;
    }
}
