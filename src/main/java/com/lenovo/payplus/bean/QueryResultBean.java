/*
 * Pairs an order query's integer result code with its QueryBodyBean body.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

public class QueryResultBean {

	@FieldAlias("resultCode")
	public int resultCode;
	@FieldAlias("body")
	public QueryBodyBean body;

}
