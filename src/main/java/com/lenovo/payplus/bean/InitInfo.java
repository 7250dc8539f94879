/*
 * Wraps a response made of an integer result code and a UserBodyBean body, each bound by
 * @FieldAlias.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class InitInfo implements Serializable {

	public static final long serialVersionUID = 1L;
	
	@FieldAlias("resultCode")
	public int resultCode;
	@FieldAlias("body")
	public UserBodyBean body;
}
