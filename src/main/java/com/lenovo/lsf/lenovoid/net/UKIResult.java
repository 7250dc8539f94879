package com.lenovo.lsf.lenovoid.net;

/**
 * Holder for error, ticket, code, message and userId. Every field is public, so setters and direct
 * writes are interchangeable, and nothing is validated.
 */
public class UKIResult {

    /**
     * error
     */
    public String error;

    /**
     * ticket, token
     */
    public String ticket;

    /**
     * code
     */
    public String code;

    /**
     * message
     */
    public String message;

    /**
     * userId
     */
    public String userId;

    /**
     * get the error
     *
     * @return the string
     */
    public String getError() {
        return error;
    }

    /**
     * set the error
     * 
     * @param error error
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * get the ticket
     *
     * @return the string
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * set the ticket
     * 
     * @param ticket ticket
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * get the code
     *
     * @return the string
     */

    public String getCode() {
        return code;
    }

    /**
     * set the code
     * 
     * @param code code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * get the message
     *
     * @return the string
     */
    public String getMessage() {
        return message;
    }

    /**
     * set the message
     * 
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * get the userId
     *
     * @return the string
     */
    public String getUserId(){
        return userId;
    }

    /**
     * set the userId
     * 
     * @param userId userId
     */
    public void setUserId(String userId){
        this.userId = userId;
    }

    /**
     * Prints only error, e.g. "UKIResult{error='x'}"; ticket, code, message and userId are left
     * out, and a null error prints as 'null'.
     */
    @Override
    public String toString() {
        return "UKIResult{" +
                "error='" + error + '\'' +
                '}';
    }
}
