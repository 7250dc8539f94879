/*
 * Lists the product codes pay() recognises; each constant's type string, identical to its name, is
 * what pay() compares against request.getProductCode(), and desc holds a readable label.
 */
package com.lenovo.payplussdk.api;

public enum ProductCode {

    ALI_MB("ALI_MB", "支付宝普通支付"),
    ALI_SC("ALI_SC", "支付宝扫码支付"),

    ALI_DK_MB("ALI_DK_MB", "支付宝委托代扣-手机支付"),
    ALI_DK_SC("ALI_DK_SC", "支付宝委托代扣-扫码支付"),

    WX_MB("WX_MB", "微信普通支付"),
    WX_SC("WX_SC", "微信扫码支付"),
    WX_DK_MB("WX_DK_MB", "微信委托代扣-手机支付"),
    WX_DK_SC("WX_DK_SC", "微信委托代扣-扫码支付"),

    SZF("SZF", "神州付支付"),

    COLLECT_CODE("COLLECT_CODE","普通聚合支付"),

    COLLECT_DK_CODE("COLLECT_DK_CODE","代扣聚合支付");


    /**
     * pay() matches on this value through getType(), and its branching relies on every constant's
     * value being distinct.
     */
    public String type;
    public String desc;

    private ProductCode(final String type, final String desc) {
        this.type = type;
        this.desc = desc;
    }

    public final String getType(){
        return type;
    }

    public final String getDesc(){
        return desc;
    }
}
