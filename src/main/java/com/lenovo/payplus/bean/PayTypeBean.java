/*
 * Describes one pay type from UserBodyBean's channel lists and maps its integer payType onto a
 * product code, a display name and an icon. Five codes are known: WEIXIN_MB, WEIXIN_SC, ALI_MB,
 * ALI_SC and PHONE. Each mapping method checks them in the same order and falls back to "" or 0
 * for any other code. Names and icons are looked up by resource name through ResourceProxy, so
 * those calls need a Context. isSelected carries no @FieldAlias key.
 */
package com.lenovo.payplus.bean;

import app.http.FieldAlias;

import android.content.Context;

import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplussdk.api.ProductCode;

import java.io.Serializable;

public class PayTypeBean implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public static final String VB = "vb";
	public static final int ALI_SC = 42;
	public static final int ALI_MB = 40;
	public static final int WEIXIN_SC = 47;
	public static final int WEIXIN_MB = 45;
	public static final int PHONE = 51;
	
	/**
	 * Matched against the integer constants above; a code not among them gets an empty product
	 * code, an empty name and icon 0.
	 */
	@FieldAlias("type")
	public int payType;
	@FieldAlias("name")
	public String name;
	@FieldAlias("visible")
	public int visible;
	@FieldAlias("productCode")
	public String productCode;
	@FieldAlias("order")
	public int order;
	@FieldAlias("discount")
	public int discount;
	@FieldAlias("enName")
	public String enName;
	@FieldAlias("twName")
	public String twName;
	@FieldAlias("feeRate")
	public int feeRate;
	@FieldAlias("minFee")
	public int minFee;
	
	public boolean isSelected;

	public PayTypeBean() {
	}
	
	public PayTypeBean(int type) {
		this.payType = type;
	}
	
	/**
	 * The name argument is a resource name, not display text: ResourceProxy resolves it to a
	 * resource ID, and context.getString then turns that ID into the localized string.
	 */
	public PayTypeBean(Context context,String name, int payType) {
		this.name = context.getString(ResourceProxy.getString(context,name));
		this.payType = payType;
	}

	/**
	 * Example: payType 42 (ALI_SC) returns ProductCode.ALI_SC.getType(), while 99 returns "".
	 */
	public String getPayPlusType() {
		if (payType == WEIXIN_MB) {
			return ProductCode.WX_MB.getType();
		} else if (payType == WEIXIN_SC) {
			return ProductCode.WX_SC.getType();
		} else if (payType == ALI_MB) {
            return ProductCode.ALI_MB.getType();
        } else if (payType == ALI_SC) {
            return ProductCode.ALI_SC.getType();
        } else if (payType == PHONE) {
        	return ProductCode.SZF.getType();
        }
		return "";
	}

	public String getPayTypeName(Context context) {
		if (payType == WEIXIN_MB) {
			return context.getString(ResourceProxy.getString(context,"com_lenovo_pay_type_weixin"));
		} else if (payType == WEIXIN_SC) {
			return context.getString(ResourceProxy.getString(context,"com_lenovo_pay_type_weixin_qr"));
		} else if (payType == ALI_MB) {
            return context.getString(ResourceProxy.getString(context,"com_lenovo_pay_type_ali"));
        } else if (payType == ALI_SC) {
            return context.getString(ResourceProxy.getString(context,"com_lenovo_pay_type_ali_qr"));
        } else if (payType == PHONE) {
        	return context.getString(ResourceProxy.getString(context,"com_lenovo_pay_type_szf"));
        }
		return "";
	}
	
	/**
	 * Returns a drawable resource ID from ResourceProxy, or 0 when payType is unknown, so callers
	 * need to check before using the result as an icon.
	 */
	public int getPayTypeIc(Context context) {
		if (payType == WEIXIN_MB) {
			return ResourceProxy.getDrawable(context,"com_lenovo_pay_icon_weixin_mb");
		} else if (payType == WEIXIN_SC) {
			return ResourceProxy.getDrawable(context,"com_lenovo_pay_icon_weixin_sc");
		} else if (payType == ALI_MB) {
            return ResourceProxy.getDrawable(context,"com_lenovo_pay_icon_ali_mb");
        } else if (payType == ALI_SC) {
        	return ResourceProxy.getDrawable(context,"com_lenovo_pay_icon_ali_sc");
        } else if (payType == PHONE) {
        	return ResourceProxy.getDrawable(context,"com_lenovo_pay_icon_szf_mb");
        }
		return 0;
	}
	
	/**
	 * True only for 45 and 40; PHONE (51) counts as neither an MB nor an SC type.
	 */
	public boolean isMbType() {
		return (payType == WEIXIN_MB || payType == ALI_MB);
	}
	
	/**
	 * True only for 42 and 47.
	 */
	public boolean isScType() {
		return (payType == ALI_SC || payType == WEIXIN_SC);
	}
	
	public boolean isWeiXinMB() {
		return (payType == WEIXIN_MB);
	}
	
	public boolean isSZF() {
		return (payType == PHONE);
	}
}
