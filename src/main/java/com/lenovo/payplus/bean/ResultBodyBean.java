/*
 * Holds the body of a payment result: charge order ID, transaction ID and integer balance, nested
 * in PayResultBean.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class ResultBodyBean implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("chargeOrderId")
	public String chargeOrderId;
	@FieldAlias("transID")
	public String transID;
	@FieldAlias("balance")
	public int balance;

}
