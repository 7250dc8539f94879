/*
 * Plain holder for a ticket, a user id and an access token, readable as public fields or through
 * getters and setters; nothing is checked or derived.
 */
package com.lenovo.lsf.lenovoid.net;

public class TokenInfo {

    public String ticket;
    public String userId;

    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId(){
        return userId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
