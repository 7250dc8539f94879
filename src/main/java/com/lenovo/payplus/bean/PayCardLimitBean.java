/*
 * Represents one card limit value with a selection flag and an accumulated cardType string.
 * Equality and hashing rest only on cardLimit.
 */
package com.lenovo.payplus.bean;

import java.io.Serializable;

public class PayCardLimitBean implements Serializable {
    public String cardLimit;
    public boolean isSelected;
    /**
     * Starts empty, so the first addKey call leaves a leading dash.
     */
    public String cardType = "";

    public PayCardLimitBean(String cardLimit) {
        this.cardLimit = cardLimit;
    }

    /**
     * Appends a dash before each key: starting from "", addKey("a") then addKey("b") gives "-a-b".
     */
    public void addKey(String key) {
        cardType = cardType + "-" + key;
    }

    /**
     * Hashes only cardLimit, matching equals; a null limit hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardLimit == null) ? 0 : cardLimit.hashCode());
        return result;
    }

    /**
     * Two beans with the same cardLimit are equal whatever their cardType or isSelected, so a set
     * keeps only the first one added.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        PayCardLimitBean other = (PayCardLimitBean) obj;
        if (cardLimit == null) {
            if (other.cardLimit != null) return false;
        } else if (!cardLimit.equals(other.cardLimit)) return false;

        return true;
    }

}
