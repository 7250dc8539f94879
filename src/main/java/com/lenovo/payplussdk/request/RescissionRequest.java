package com.lenovo.payplussdk.request;

import com.lenovo.payplussdk.api.PayPlusClient;

/** Cancel (rescission) of a trade, named by outOrderId. */
public class RescissionRequest extends PayRequest {

    public RescissionRequest(PayPlusClient client) {
        super(client);
    }
}
