package com.lenovo.game.bean;

import app.http.s;

import java.util.List;

/**
 * 乐玩SDK广告区
 *
 */
public class LeWebAdResult {

    /**
     * times is a plain int and reads as 0 when it is never set.
     */
    @s("times")
    public int times;
    /**
     * 广告展示数据
     */
    @s("body")
    public List<BodyBean> body;
    /**
     * 提示消息
     */
    @s("message")
    public String message;
    /**
     * 提示消息代码
     */
    @s("code")
    public int code;

    public static class BodyBean {

        @s("app")
        public String app;
        /**
         * 开始时间
         */
        @s("beginTime")
        public long beginTime;
        /**
         * 结束时间
         */
        @s("endTime")
        public long endTime;
        /**
         * 内容
         */
        @s("html")
        public String html;
        /**
         * adwordid and appAdwordId map to different keys; keep them apart when reading or writing
         * either one.
         */
        @s("adwordid")
        public String adwordid;
        /**
         * 图片URL
         */
        @s("imgurl")
        public String imgurl;
        /**
         * 跳转uri
         */
        @s("weburl")
        public String weburl;
        /**
         * 通用活动id
         */
        @s("vbActivityId")
        public String vbActivityId;
        /**
         * 广告标记id
         */
        @s("appAdwordId")
        public String appAdwordId;
        /**
         * 表示显示样式
         */
        @s("adwordtype")
        public String adwordtype;
        /**
         * （弹窗按钮名称）
         */
        @s("buttonName")
        public String buttonName;
        /**
         * 标题
         */
        @s("title")
        public String title;
        /**
         * 广告配置版本号
         */
        @s("version")
        public int version;
        /**
         * 登录广告类型
         */
        @s("loginadType")
        public int loginadType;
        /**
         * 是否展示按钮
         */
        @s("showButton")
        public int showButton;
        /**
         * 本地参数，表示用户是否点击过
         */
        public boolean isClicked;
    }
}
