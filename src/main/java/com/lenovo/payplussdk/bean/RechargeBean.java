package com.lenovo.payplussdk.bean;

import app.http.FieldAlias;

import java.io.Serializable;
import java.util.List;

/** One phone-card type: its face values (yuan) and operator code(s) ("0", "1", "2"). */
public class RechargeBean implements Serializable {
    @FieldAlias("denomination")
    public List<String> denomination;
    @FieldAlias("cardTypeCombine")
    public String cardTypeCombine;
}
