/*
 * Carries one authentication result: when stinfo is true, st (with its stTTL) is the value handed
 * on to listeners, otherwise errorCode is. All fields are public, so the setters are optional.
 */
package com.lenovo.lsf.lenovoid;

public class STInfo {
	public boolean stinfo;
	public String errorCode;
	public String st;
	public String stTTL;

    @Override
	public String toString() {
		return "STInfo{" + "stinfo=" + stinfo + ", errorCode='" + errorCode
				+ '\'' + ", st='" + st + '\'' + ", stTTL='" + stTTL + '\'' + '}';
	}

	public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSt() {
        return this.st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getStTTL() {
        return this.stTTL;
    }

    public void setStTTL(String stTTL) {
        this.stTTL = stTTL;
    }

	public boolean isStinfo() {
		return stinfo;
	}

	public void setStinfo(boolean stinfo) {
		this.stinfo = stinfo;
	}
}
