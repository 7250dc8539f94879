/*
 * Models a real-name verification reply and decides whether verification applies. The
 * verifyConfigStatus bean keeps a login status and a payment status. Its two checks pick one of
 * them by rprCode and compare it with the VERIFY_STATUS constants declared on the outer class.
 */
package com.lenovo.game.bean;

import app.http.FieldAlias;

import java.io.Serializable;

/**
 * 用户登录认证结果
 *
 */
public class RegistAuthResult implements Serializable {

    /**
     * Values compared against loginForceStatus and payForceStatus: 1 turns verification off, 2
     * lets it be skipped, 3 forces it.
     */
    public static final int VERIFY_STATUS_CLOSE = 1;
    public static final int VERIFY_STATUS_CAN_SKIP = 2;
    public static final int VERIFY_STATUS_FORCE = 3;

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
     * 认证数据结构
     */
    public static class DataBean implements Serializable {
        /**
         * 验证配置状态
         */
        @FieldAlias("verifyConfigStatus")
        public VerifyConfigStatusBean verifyConfigStatus;
        /**
         * 验证状态
         */
        @FieldAlias("certificationStatus")
        public int certificationStatus;
        /**
         * 是否 未成年人（true为未成年）
         */
        @FieldAlias("minors")
        public boolean minors;


        public static class VerifyConfigStatusBean implements Serializable {
            /**
             * 登录实名验证状态
             */
            @FieldAlias("loginForceStatus")
            public int loginForceStatus;
            /**
             * 支付实名验证状态
             */
            @FieldAlias("payForceStatus")
            public int payForceStatus;

            //是否需要实名验证
            public boolean isNeedVerify(int rprCode) {
                // Codes 1 and 3 read the login status, and 2 reads the payment status. For
                // example, payForceStatus 2 with rprCode 2 gives true, since only 1 turns
                // verification off.
                if (rprCode == 3 || rprCode == 1) {
                    return loginForceStatus != VERIFY_STATUS_CLOSE;
                } else if (rprCode == 2) {
                    return payForceStatus != VERIFY_STATUS_CLOSE;
                } else {
                    // Any other code, such as 0, asks for verification.
                    return true;
                }
            }

            //是否需要强制验证
            public boolean isForceVerify(int rprCode) {
                if (rprCode == 3 || rprCode == 1) {
                    return loginForceStatus == VERIFY_STATUS_FORCE;
                } else if (rprCode == 2) {
                    return payForceStatus == VERIFY_STATUS_FORCE;
                } else {
                    // Unknown codes never force, so for them the pair of checks yields "needed but
                    // optional".
                    return false;
                }
            }
        }


        /**
         * 业务标识 bizId
         */
        @FieldAlias("bizId")
        public String bizId;
        @FieldAlias("pi")
        public String pi;
        @FieldAlias("args")
        public int args;
    }

}
