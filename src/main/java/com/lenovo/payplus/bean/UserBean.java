/*
 * Holds a user's account and pricing state from the auth response body: balances, costs, final
 * price, recharge code, verification and display flags. Most flags are ints, while isVerified,
 * realNameTip and guiding are strings.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class UserBean implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("overLimit")
	public int overLimit;
	@FieldAlias("vip")
	public int vip;
	@FieldAlias("balance")
	public int balance;
	@FieldAlias("cashBalance")
	public int cashBalance;
	@FieldAlias("cashCost")
	public int cashCost;
	@FieldAlias("finalPrice")
	public int finalPrice;
	@FieldAlias("couponCost")
	public int couponCost;
	@FieldAlias("rechargeCode")
	public int rechargeCode;
	@FieldAlias("userID")
	public String userID;
	@FieldAlias("isVerified")
	public String isVerified;
	@FieldAlias("realNameTip")
	public String realNameTip;
	@FieldAlias("guiding")
	public String guiding;
	@FieldAlias("userType")
	public int userType;
	@FieldAlias("isActive")
	public int isActive;
	@FieldAlias("overSixteen")
	public int overSixteen;
	@FieldAlias("showRealAuth")
	public int showRealAuth;
	@FieldAlias("showNameId")
	public int showNameId;
	
	/**
	 * Only the value 1 means over the limit; 0, negative numbers and any other value give false.
	 */
	public boolean isOverLimit() {
		return (overLimit == 1);
	}
}
