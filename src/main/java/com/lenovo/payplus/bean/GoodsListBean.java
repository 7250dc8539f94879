/*
 * Describes one entry of UserBodyBean's goodsList: fee ID, name, tip text, integer fee type and
 * integer price.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class GoodsListBean implements Serializable{
	public static final long serialVersionUID = 1L;
	@FieldAlias("feeTip")
	public String feeTip;
	@FieldAlias("price")
	public int price;
	@FieldAlias("feeType")
	public int feeType;
	@FieldAlias("feeName")
	public String feeName;
	@FieldAlias("feeID")
	public String feeID;
}
