/*
 * Wraps a user auth response: an integer result code and a UserBean body.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

public class UserAuthBean {

	/**
	 * Kept as a String to match the type of UserBean.isVerified.
	 */
	public static final String VERIFIED = "1";
	@FieldAlias("resultCode")
	public int resultCode;
	@FieldAlias("body")
	public UserBean userBean;
}
