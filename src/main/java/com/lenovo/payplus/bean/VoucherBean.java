/*
 * Describes one voucher from the user init body: order ID, amounts, names, dates, game limits and
 * full-reduction info, plus two flags without @FieldAlias, isSelected and isShowDetails. Identity
 * rests on chargeOrderId alone, so sets and list lookups treat two entries with the same ID as the
 * same voucher.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VoucherBean implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	@FieldAlias("chargeOrderId")
	public String chargeOrderId;
	@FieldAlias("amount")
	public int amount;
	@FieldAlias("activityName")
	public String activityName;
	@FieldAlias("vCurrencyCouponsName")
	public String vCurrencyCouponsName;
	@FieldAlias("startDate")
	public String startDate;
	@FieldAlias("expireDate")
	public String expireDate;
	public boolean isSelected;
	@FieldAlias("availableAmount")
	public int availableAmount;
	@FieldAlias("validDate")
	public int validDate;
	public boolean isShowDetails;
	
	@FieldAlias("vbIsLimit")
	public boolean vbIsLimit;
	@FieldAlias("limitGame")
	public String limitGame;
	@FieldAlias("vbLimitType")
	public String vbLimitType;
	/**
	 * A list, while limitGame above is a single string.
	 */
	@FieldAlias("vbLimitGame")
	public List<String> vbLimitGame;
	@FieldAlias("vbLimitDesc")
	public String vbLimitDesc;
	
	//满减
	@FieldAlias("fullReduct")
	public String fullReduct;
	@FieldAlias("fullReductInfo")
	public String fullReductInfo;
	@FieldAlias("fullReductInfo_full")
	public String fullReductInfo_full;
	@FieldAlias("fullReductInfo_reduct")
	public String fullReductInfo_reduct;
	
	/**
	 * True when fullReduct is non-null and non-empty; null or "" gives false. The value itself is
	 * not inspected, so "0" also counts as a full reduction.
	 */
	public boolean isFullReduct() {
		return (!TextUtils.isEmpty(fullReduct));
	}
	
	/**
	 * Same formula as PayCardLimitBean: 31 plus the ID's hash, or 31 for a null ID.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chargeOrderId == null) ? 0 : chargeOrderId.hashCode());
		return result;
	}

	/**
	 * Two null IDs compare equal, so vouchers that lack a chargeOrderId collapse into one entry in
	 * a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		VoucherBean other = (VoucherBean) obj;
		if (chargeOrderId == null) {
			if (other.chargeOrderId != null) return false;
		} else if (!chargeOrderId.equals(other.chargeOrderId)) return false;

		return true;
	}
}
