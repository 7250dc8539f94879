/*
 * Pairs a user init response's integer result code with its UserInitBodyBean body.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

public class UserInitBean {

	@FieldAlias("resultCode")
	public int resultCode;
	@FieldAlias("body")
	public UserInitBodyBean body;
}
