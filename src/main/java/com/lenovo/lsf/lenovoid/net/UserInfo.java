/*
 * Mutable holder for a user's profile: an id, an account name, a verified flag, a device id, a
 * location, one bound-account record and a free-form extra string. The fields are public and
 * mostly paired with getters and setters, but deviceId has only a setter, so it is read through
 * the field.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * 封装用户信息。
 */
public class UserInfo
{
    /**
     * 用户ID
     */
	public String userId; 
	
	/**
	 * 用户账号
	 */
	public String userName;
	
	/**
	 * extra is stored and returned exactly as given, and toString leaves it out.
	 */
	public String extra;
	
	/**
     * 账号是否已经验证
     */
	public boolean verified = false;
	
	/**
	 * 登录设备ID
	 */
	public String deviceId;
	
	/**
	 * 登录地点
	 */
	public String location;
	
	/**
	 * 绑定账号信息
	 */
	public BindAccountInfo bindAccountInfo;
	
    public String getUserId()
    {
        return userId;
    }
    
    public void setUserId( String userId )
    {
        this.userId = userId;
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserName( String userName ) {
        this.userName = userName;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified( boolean verified ) {
        this.verified = verified;
    }

    public void setDeviceId( String deviceId ) {
        this.deviceId = deviceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation( String location ) {
        this.location = location;
    }

    public BindAccountInfo getBindAccountInfo()
    {
        return bindAccountInfo;
    }

    public void setBindAccountInfo( BindAccountInfo bindAccountInfo )
    {
        this.bindAccountInfo = bindAccountInfo;
    }

    public void setExtra(String extra){this.extra = extra;}

    public String getExtra(){return this.extra;}
	
    @Override
    public String toString() {
        // Prints every field except extra; bindAccountInfo appears through its own toString, or as
        // null when it is unset.
        StringBuffer sb = new StringBuffer();
        sb.append("userId = ")
            .append(userId)
            .append(" , Username = ")
            .append(userName)
            .append(" , isVerified = ")
            .append(verified)
            .append(" , deviceId = ")
            .append(deviceId)
            .append(" , location = ")
            .append(location)
            .append(" , bindAccountInfo = ")
            .append(bindAccountInfo);
        return sb.toString();
    }
}
