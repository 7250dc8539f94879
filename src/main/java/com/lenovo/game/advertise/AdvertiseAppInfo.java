/*
 * Mutable holder for an advertised app's version name, package, game name, icon address, size and
 * version code, reachable through public fields and through getters and setters.
 */
package com.lenovo.game.advertise;

public class AdvertiseAppInfo {
	
	public String mVersion;
	public String mPackageName;
	public String mGameName;
	public String mIconAddr;
	public long mSize;
	public int mVersionCode;
	
	public long getSize() {
		return mSize;
	}
	public void setSize(long size) {
		this.mSize = size;
	}
	public int getVersioncode() {
		return mVersionCode;
	}
	public void setVersioncode(int versioncode) {
		this.mVersionCode = versioncode;
	}
	/**
	 * getName and setName read and write mGameName.
	 */
	public String getName() {
		return mGameName;
	}
	public void setName(String name) {
		this.mGameName = name;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public void setPackageName(String packagename) {
		this.mPackageName = packagename;
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}
	public String getIconAddr() {
		return mIconAddr;
	}
	public void setIconAddr(String iconaddr) {
		this.mIconAddr = iconaddr;
	}

}
