/*
 * Puts the card fields into the same ordered parameter map as PayRequest's fields. Setters may be
 * chained in any order, and setting the same field twice keeps the last value.
 */
package com.lenovo.payplussdk.request;

import com.lenovo.payplussdk.api.PayPlusClient;

/**
 * A phone-card (SZF) trade: card operator ("0" mobile, "1" unicom, "2" telecom), number, password.
 */
public class PaySzfRequest extends PayRequest {

    public PaySzfRequest(PayPlusClient client) {
        super(client);
    }

    public PaySzfRequest cardType(String value) {
        params.put("cardType", value);
        return this;
    }

    public PaySzfRequest cardNumber(String value) {
        params.put("cardNumber", value);
        return this;
    }

    public PaySzfRequest cardPassword(String value) {
        params.put("cardPassword", value);
        return this;
    }
}
