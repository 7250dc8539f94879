/*
 * Wraps a float-window remind reply: code, message and a DataBean. The DataBean's urs list holds
 * entries of type and result, and each entry decides on its own whether to prompt.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FloatRemindResult implements Serializable {
    @FieldAlias("data")
    public DataBean data;
    @FieldAlias("message")
    public String message;
    @FieldAlias("code")
    public int code;

    public static class DataBean {
        @FieldAlias("openAppId")
        public Object openAppId;
        /*
         * 更新信息列表
         */
        @FieldAlias("urs")
        public List<UrsBean> urs;

        public static class UrsBean {
            /*
             * 更新类型
             */
            @FieldAlias("type")
            public String type;
            /*
             * 是否提示（0为提示）
             */
            @FieldAlias("result")
            public String result;

            /**
             * True only when result is exactly "0"; null or any other text, such as "1", gives
             * false.
             */
            public boolean isShowRemind(){
                return TextUtils.equals(result,"0");
            }
        }
    }
}
