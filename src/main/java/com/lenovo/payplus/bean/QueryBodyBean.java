/*
 * Holds the body of an order query: integer order status, charge, cash back and balance;
 * QueryResultBean wraps it.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class QueryBodyBean implements Serializable{
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("orderStatus")
	public int orderStatus;
	@FieldAlias("charge")
	public int charge;
	@FieldAlias("cashBack")
	public int cashBack;
	@FieldAlias("balance")
	public int balance;
	
}
