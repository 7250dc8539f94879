/*
 * Wraps a payment result: integer result code, error message, error URL, and a ResultBodyBean body
 * with order IDs and balance.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class PayResultBean implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("resultCode")
	public int resultCode;
	@FieldAlias("errorMsg")
	public String errorMsg;
	@FieldAlias("errorUrl")
	public String errorUrl;
	@FieldAlias("body")
	public ResultBodyBean body;

}
