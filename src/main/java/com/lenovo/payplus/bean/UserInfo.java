/*
 * Keeps the current user's session and pricing values in one process-wide instance, created
 * eagerly in a static field and returned by getInstance. Fields are public and also wrapped by
 * getters and setters, so code can read or write either way and both paths reach the same state.
 * Many fields have the same names as UserBean fields, but this class copies nothing itself, and
 * its accessors add no checks or conversions. Field access is not synchronized; only getInstance
 * is.
 */
package com.lenovo.payplus.bean;

public class UserInfo {
    public String mSt;
    public String userName;//用户名
    /**
     * Balances start at 0 and keep that value until a setter or a direct field write replaces
     * them.
     */
    public int balance = 0;
    public int cashBalance = 0;

    /**
     * Widens the int field to long; the setter takes an int, so the value never leaves the int
     * range.
     */
    public long getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(int cashBalance) {
		this.cashBalance = cashBalance;
	}

	/**
	 * cashCost and finalPrice also start at 0.
	 */
	public int cashCost = 0;
    public int finalPrice = 0;
    public int vip;
    public String realauthName;
    public String realauthId;
    public String guiding;
    /**
     * Kept as a raw int; UserBean.isOverLimit treats only 1 as over the limit.
     */
    public int overlimit;
    public int rechargeCode;
    /**
     * A String, like UserBean.isVerified and UserAuthBean.VERIFIED.
     */
    public String isVerified;
    public String realNameTip;
    public int showRealAuth;
    public int showNameId;
    public int showRealAuthValue;
    public String appId;
    public int goodsPrice;
    
	public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCashCost(int cashCost) {
        this.cashCost = cashCost;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getCashCost() {
        return cashCost;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    /**
     * The single shared instance; it is public and non-final, so code can replace it, and
     * getInstance then returns the replacement.
     */
    public static UserInfo userInfoManager = new UserInfo();

	public String mIAppUserID;

    public String getmIAppUserID() {
		return mIAppUserID;
	}

	public void setmIAppUserID(String mIAppUserID) {
		this.mIAppUserID = mIAppUserID;
	}

	/**
	 * synchronized guards only the read of the field; the instance already exists once the class
	 * loads, so nothing is created lazily here.
	 */
	public static synchronized UserInfo getInstance() {
        return userInfoManager;
    }

    public void setSt(String st) {
        mSt =st;
    }

    public void setUserName(String name) {
        userName =name;
    }

    public String getRealauthId() {
        return realauthId;
    }

    public void setRealauthId(String realauthId) {
        this.realauthId = realauthId;
    }

    public String getRealauthName() {
        return realauthName;
    }

    public void setRealauthName(String realauthName) {
        this.realauthName = realauthName;
    }

    public String getGuiding() {
        return guiding;
    }

    public void setGuiding(String guiding) {
        this.guiding = guiding;
    }

    public void setOverlimit(int overlimit) {
        this.overlimit = overlimit;
    }
    
    public int getOverlimit() {
        return overlimit;
    }
    
    public void setRechargeCode(int rechargeCode) {
        this.rechargeCode = rechargeCode;
    }
    
    public int getRechargeCode() {
        return rechargeCode;
    }

	public String getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public String getRealNameTip() {
		return realNameTip;
	}

	public void setRealNameTip(String realNameTip) {
		this.realNameTip = realNameTip;
	}

	public void setShowRealAuth(int showRealAuth) {
		this.showRealAuth = showRealAuth;
	}
	
	public int getShowRealAuth() {
		return showRealAuth;
	}

	public int getShowNameId() {
		return showNameId;
	}

	public void setShowNameId(int showNameId) {
		this.showNameId = showNameId;
	}

	public int getShowRealAuthValue() {
		return showRealAuthValue;
	}

	public void setShowRealAuthValue(int showRealAuthValue) {
		this.showRealAuthValue = showRealAuthValue;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

}
