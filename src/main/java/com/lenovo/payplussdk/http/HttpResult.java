package com.lenovo.payplussdk.http;

/**
 * A PayPlus reply: the parsed bean (null when the text does not parse) and the raw text.
 */
public class HttpResult {
    public Object body;
    public String json;

    public HttpResult(Object body, String json) {
        this.body = body;
        this.json = json;
    }
}
