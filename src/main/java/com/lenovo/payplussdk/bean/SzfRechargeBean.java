/*
 * Filled through FieldAlias names; the reply's data array becomes rechargeBeans, one entry per
 * card type.
 */
package com.lenovo.payplussdk.bean;

import app.http.FieldAlias;

import java.util.List;

/** Phone-card (SZF) recharge configuration reply. */
public class SzfRechargeBean {
    @FieldAlias("code")
    public String code;
    @FieldAlias("msg")
    public String msg;
    @FieldAlias("data")
    public List<RechargeBean> rechargeBeans;
}
