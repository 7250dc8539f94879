package com.lenovo.payplussdk.bean;

import app.http.FieldAlias;

/** Query and rescission reply. */
public class BackBean {
    @FieldAlias("code")
    public String code;
    @FieldAlias("msg")
    public String msg;
}
