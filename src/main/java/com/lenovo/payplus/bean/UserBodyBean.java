/*
 * Aggregates the init response body reached through InitInfo: tip and version strings, two
 * PayTypeBean lists, the goods list, the app name, a ChannelBean and a ConfigListBean, each bound
 * by its @FieldAlias key.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;
import java.util.List;

public class UserBodyBean implements Serializable {
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("paymentTip")
	public String paymentTip;
	@FieldAlias("configVer")
	public String configVer;
	@FieldAlias("appConfigVer")
	public String appConfigVer;
	/**
	 * Two separate pay type lists arrive, under channelList and channelListOther.
	 */
	@FieldAlias("channelList")
	public List<PayTypeBean> channelList;
	@FieldAlias("channelListOther")
	public List<PayTypeBean> channelListOther;
	@FieldAlias("goodsList")
	public List<GoodsListBean> goodsList;
	@FieldAlias("appName")
	public String appName;
	@FieldAlias("channel")
	public ChannelBean channel;
	@FieldAlias("configList")
	public ConfigListBean configList;
}
