/*
 * Holds a user's profile data (avatar bitmap, gender, alias, first and last name) together with an
 * error code. Success is derived, not stored: isSuccess is true only while errorcode is null, so
 * setting any error code, even an empty string, marks the result as failed.
 */
package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

public class UkiInfo {
    public Bitmap avatar;
    public String gender;
    public String alias;
    public String errorcode;
    public String firstName;
    public String lastName;

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    /**
     * Example: a fresh UkiInfo reports success; after setErrorcode("x") it reports failure.
     */
    public boolean isSuccess() {
    	return (errorcode == null);
    }

    public String getErrorcode() {
        return this.errorcode;
    }

    public Bitmap getAvatar() {
        return this.avatar;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Passing null here turns isSuccess back to true.
     */
    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // The avatar is printed through the Bitmap's own toString, not its pixel data.
        return "UkiInfo{" + "avatar=" + this.avatar + ", gender='" + this.gender + '\''
        + ", alias='" + this.alias + '\'' + ", errorcode='" + this.errorcode + '\''
				+ ", firstName='" + this.firstName + '\''
        + ", lastName='" + this.lastName + '\'' + '}';
    }

}
