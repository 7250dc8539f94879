package com.lenovo.payplussdk.bean;

import app.http.FieldAlias;

/**
 * Trade reply: code "100000" is OK; data is the H5 pay page URL, the QR text or the SZF result.
 */
public class TradeBean {
    @FieldAlias("code")
    public String code;
    @FieldAlias("msg")
    public String msg;
    @FieldAlias("data")
    public String data;
}
