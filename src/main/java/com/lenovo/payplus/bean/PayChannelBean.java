/*
 * Holds a channel's app ID, merchant ID, private and public keys and notify URL; it has the fields
 * of ChannelBean plus publicKey, each bound by @FieldAlias.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class PayChannelBean implements Serializable{
	public static final long serialVersionUID = 1L;
	@FieldAlias("appId")
	public String appId;
	@FieldAlias("merchantId")
	public String merchantId;
	@FieldAlias("privateKey")
	public String privateKey;
	@FieldAlias("publicKey")
	public String publicKey;
	@FieldAlias("notifyUrl")
	public String notifyUrl;
	
}
