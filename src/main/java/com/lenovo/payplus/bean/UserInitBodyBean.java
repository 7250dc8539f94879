/*
 * Holds the user init body: a UserDataBean, the list of VoucherBean entries, the app ID, name and
 * config version, a payment tip and the user's default pay type code.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;
import java.util.List;

public class UserInitBodyBean implements Serializable {
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("userInfo")
	public UserDataBean userInfo;
	@FieldAlias("voucher")
	public List<VoucherBean> voucher;
	@FieldAlias("appId")
	public String appId;
	@FieldAlias("appConfigVer")
	public String appConfigVer;
	@FieldAlias("appName")
	public String appName;
	@FieldAlias("paymentTip")
	public String paymentTip;
	/**
	 * Stored as an int pay type code.
	 */
	@FieldAlias("userDefaultPayType")
	public int userDefaultPayType;

}
