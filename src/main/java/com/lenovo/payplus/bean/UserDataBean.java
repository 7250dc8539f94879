/*
 * Holds the user part of a user init body: user ID, integer balance, user type and active flag;
 * UserBean repeats these fields among others.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class UserDataBean implements Serializable {

	public static final long serialVersionUID = 1L;
	
	@FieldAlias("userID")
	public String userID;
	@FieldAlias("balance")
	public int balance;
	@FieldAlias("userType")
	public int userType;
	@FieldAlias("isActive")
	public int isActive;
}
