/*
 * Integer return codes from the pay server, with the success code 0 and error codes grouped by
 * meaning.
 */
package com.lenovo.payplus.response;

public class RetCodeResponse {

    public static final int SUCCESS = 0;// 请求响应成功
    /**
     * INVALID_ST (2) and ST_INVALID (500) are separate codes for an invalid login token, so code
     * that handles token expiry should check both.
     */
    public static final int INVALID_ST = 2;//企业登录Token失效
    public static final int TOKENID_INVALID = 9;//订单号不存在
    public static final int GOODS_INVALID = 11;//该商品金额不能购买
    public static final int USER_REALAUTH_LIMIT = 12;//用户不能购买(超限额)
    public static final int BALANCE_NOT_APPLICABLE = 105;//余额未开通
    public static final int PAY_ACCOUNT_INSUFFICIENT = 106;//余额不足

    public static final int ORDER_WAITING = 219;// 订单支付中
    public static final int ORDER_FINISHED = 220;// 订单已经支付
    public static final int LENOVO = 318; //其他第三方支付错误
    public static final int ST_INVALID = 500; //登录企业token无效
    public static final int SYSTEM_ERROR = 998;//系统异常请稍后再试
    public static final int OTHER_ERROR = 999;// 其他异常


    // 串码格式错误
    public static final int PAY_UT_ERROR = 331;

    // 串码格式错误
    public static final int CHARGE_UT_ERROR = 332;


}
