/*
 * Carries a configuration list as plain strings, each public field tagged with the @FieldAlias key
 * it maps to. Values such as counts, periods and arrays therefore stay unparsed text that callers
 * must convert themselves.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import java.io.Serializable;

public class ConfigListBean implements Serializable{
	public static final long serialVersionUID = 1L;
	/**
	 * Version string of this configuration; UserBodyBean carries its own configVer field next to
	 * the nested configList.
	 */
	@FieldAlias("configVer")
	public String configVer;
	
	@FieldAlias("dianka_0")
	public String dianka0;
	
	@FieldAlias("dianka_1")
	public String dianka1;
	
	@FieldAlias("deno_caike_array")
	public String denoCaikeArray;
	
	@FieldAlias("deno_caike_msg")
	public String denoCaikeMsg;
	
	@FieldAlias("deno_charge_array")
	public String denoChargeArray;
	
	@FieldAlias("deno_gamecard_array")
	public String denoGamecardArray;
	
	@FieldAlias("deno_yinlian_array")
	public String denoYinlianArray;
	
	@FieldAlias("dianka_num")
	public String diankaNum;
	
	@FieldAlias("is_push_pay_result")
	public String isPushPayResult;
	
	/**
	 * Held as text like every field here, so numeric use needs parsing and a check for null or
	 * non-numeric values.
	 */
	@FieldAlias("query_max_times")
	public String queryMaxTimes;
	
	@FieldAlias("query_pertime_period")
	public String queryPertimePeriod;
	
	@FieldAlias("service_info")
	public String serviceInfo;
	
	@FieldAlias("shenzhoufu_pay_szx")
	public String shenzhoufuPaySzx;
	
	@FieldAlias("shenzhoufu_pay_telecom")
	public String shenzhoufuPayTelecom;
	
	@FieldAlias("shenzhoufu_pay_unicom")
	public String shenzhoufuPayUnicom;
	
}
