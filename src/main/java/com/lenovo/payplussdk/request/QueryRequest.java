package com.lenovo.payplussdk.request;

import com.lenovo.payplussdk.api.PayPlusClient;

/** Query of a trade, named by outOrderId. */
public class QueryRequest extends PayRequest {

    public QueryRequest(PayPlusClient client) {
        super(client);
    }
}
