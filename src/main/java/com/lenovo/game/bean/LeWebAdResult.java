/*
 * Models an SDK ad-area reply: a code and message plus a body list of BodyBean ads. Each ad has
 * begin and end times, html content, image and jump links, style and button settings. Every field
 * except isClicked is bound by a FieldAlias name; isClicked has no alias and is kept on the
 * client.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import java.util.List;

/**
 * 乐玩SDK广告区
 *
 */
public class LeWebAdResult {

    /**
     * times sits beside body rather than inside any BodyBean, so it belongs to the whole reply.
     */
    @FieldAlias("times")
    public int times;
    /**
     * 广告展示数据
     */
    @FieldAlias("body")
    public List<BodyBean> body;
    /**
     * 提示消息
     */
    @FieldAlias("message")
    public String message;
    /**
     * 提示消息代码
     */
    @FieldAlias("code")
    public int code;

    /**
     * A single ad. Each field starts at its Java default, so an unset time, version or flag reads
     * 0 and an unset string reads null.
     */
    public static class BodyBean {

        @FieldAlias("app")
        public String app;
        /**
         * 开始时间
         */
        @FieldAlias("beginTime")
        public long beginTime;
        /**
         * 结束时间
         */
        @FieldAlias("endTime")
        public long endTime;
        /**
         * 内容
         */
        @FieldAlias("html")
        public String html;
        @FieldAlias("adwordid")
        public String adwordid;
        /**
         * 图片URL
         */
        @FieldAlias("imgurl")
        public String imgurl;
        /**
         * 跳转uri
         */
        @FieldAlias("weburl")
        public String weburl;
        /**
         * 通用活动id
         */
        @FieldAlias("vbActivityId")
        public String vbActivityId;
        /**
         * 广告标记id
         */
        @FieldAlias("appAdwordId")
        public String appAdwordId;
        /**
         * 表示显示样式
         */
        @FieldAlias("adwordtype")
        public String adwordtype;
        /**
         * （弹窗按钮名称）
         */
        @FieldAlias("buttonName")
        public String buttonName;
        /**
         * 标题
         */
        @FieldAlias("title")
        public String title;
        /**
         * 广告配置版本号
         */
        @FieldAlias("version")
        public int version;
        /**
         * 登录广告类型
         */
        @FieldAlias("loginadType")
        public int loginadType;
        /**
         * 是否展示按钮
         */
        @FieldAlias("showButton")
        public int showButton;
        /**
         * 本地参数，表示用户是否点击过
         */
        public boolean isClicked;
    }
}
