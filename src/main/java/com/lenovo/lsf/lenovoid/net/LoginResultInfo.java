/*
 * Mutable holder for a login result: an error flag, a message, a user id, a ticket, a username and
 * a token. Every field but errFlag has a getter and a setter, so errFlag is read and written only
 * through the field.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * @package com.lenovo.lsf.lenovoid.net.LoginResultInfo.java
 */
public class LoginResultInfo {
	
    /**
     * 登录的返回错误标记
     */
    public boolean errFlag;
    
    /**
     * 登录的消息
     */
    public String message;
    
    /**
     * 登录后返回的用户id
     */
    public String userId;
    
    /**
     * 登录后返回的ticket值
     */
    public String ticket;
    
    /**
     * userName
     */
    public String username;
    
    /**
     * token
     */
    public String token;
    
    public String getToken(){
        return this.token;
    }

    public void setToken(String token){
        this.token = token;
    }
    
    public String getMessage() {
        return message;
    }
    
    /**
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getUserId() {
        return userId;
    }
    
    /**
     * @param userId userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getTicket() {
        return ticket;
    }
    
    /**
     * @param ticket ticket
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUsername() { return this.username; }

    public void setUsername(String  username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Only errFlag is printed, and the text begins with a comma after the brace, e.g.
        // LoginResultInfo{, errFlag=true}; ticket, token and the other fields never appear.
        return "LoginResultInfo{" +
                ", errFlag=" + errFlag +
                '}';
    }
    
}
