/*
 * Carries an anti-addiction reply: a code, a message, and a nested DataBean with the prompt text
 * and its type. Each field is read through its FieldAlias name.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import java.io.Serializable;

/**
 * @Description 反沉迷提示信息
 */
public class FeedbackResult implements Serializable {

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

    public static class DataBean {
        /*
         * 提示消息内容
         */
        @FieldAlias("preventAddictionMsg")
        public String  preventAddictionMsg;
        /*
         * 提示范围
         */
        @FieldAlias("preventAddictionType")
        public int preventAddictionType;
    }

}
