/*
 * Holds extra account attributes as strings, with flags such as isHalf, enabled, verified,
 * hasSafeQuestions and realNameAuthenticated kept as text rather than booleans, and errorString
 * for a failure. Several fields (uid, aliasName, enabled, verified, hasSafeQuestions,
 * realNameAuthenticated) have setters but no getters, so readers go through the public fields.
 */
package com.lenovo.lsf.lenovoid;

public class UserExtraInfo {
	/**
	 * Kept as text; no code here turns it into a boolean.
	 */
	public String isHalf;
	public String enabled;
	public String uid;
	public String userName;
	public String aliasName;
	public String verified;
	public String hasSafeQuestions;
	public String realNameAuthenticated;
	public String errorString;
	public String thirdPartyName;
	public String areacode;
	public String appkey;

    public String getAppkey() {
        return appkey;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getErrorString() {
		return errorString;
	}

	public String getIsHalf() {
		return isHalf;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getThirdPartyName() {
		return thirdPartyName;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	public String getUserName() {
		return userName;
	}

	public void setHasSafeQuestions(String hasSafeQuestions) {
		this.hasSafeQuestions = hasSafeQuestions;
	}

	public void setIsHalf(String isHalf) {
		this.isHalf = isHalf;
	}

	public void setRealNameAuthenticated(String realNameAuthenticated) {
		this.realNameAuthenticated = realNameAuthenticated;
	}

	public void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	@Override
	public String toString() {
		// The aliasVerified and aliasRealNameAuthenticated entries have no backing field and are
		// always printed as the text null.
		return "UserExtraInfo{" + "uid='" + uid + '\'' + ", thirdPartyName='"
				+ thirdPartyName + '\'' + ", isHalf='" + isHalf + '\''
				+ ", userName='" + userName + '\'' + ", aliasName='"
				+ aliasName + '\'' + ", enabled='" + enabled + '\''
				+ ", verified='" + verified + '\'' + ", aliasVerified='"
				+ null + '\'' + ", hasSafeQuestions='" + hasSafeQuestions
				+ '\'' + ", realNameAuthenticated='" + realNameAuthenticated
				+ '\'' + ", aliasRealNameAuthenticated='" + null + '\''
				+ ", errorString='" + errorString + '\'' + ", areacode='"
				+ areacode + '\'' + ", appkey='" + appkey + '\'' + '}';
	}
}
