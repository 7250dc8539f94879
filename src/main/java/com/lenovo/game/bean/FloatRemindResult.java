package com.lenovo.game.bean;

import app.http.s;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FloatRemindResult implements Serializable {
    @s("data")
    public DataBean data;
    @s("message")
    public String message;
    @s("code")
    public int code;

    public static class DataBean {
        @s("openAppId")
        public Object openAppId;
        /*
         * 更新信息列表
         */
        @s("urs")
        public List<UrsBean> urs;

        public static class UrsBean {
            /*
             * 更新类型
             */
            @s("type")
            public String type;
            /*
             * 是否提示（0为提示）
             */
            @s("result")
            public String result;

            /**
             * Only the exact string "0" means show; null, empty or any other text, such as " 0",
             * returns false.
             */
            public boolean isShowRemind(){
                return TextUtils.equals(result,"0");
            }
        }
    }
}
