/*
 * Holds a payment channel's app ID, merchant ID, notify URL and private key, each public field
 * tagged with its @FieldAlias key.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class ChannelBean implements Serializable{
	public static final long serialVersionUID = 1L;
	@FieldAlias("appId")
	public String appId;
	@FieldAlias("merchantId")
	public String merchantId;
	@FieldAlias("notifyUrl")
	public String notifyUrl;
	@FieldAlias("privateKey")
	public String privateKey;
}
