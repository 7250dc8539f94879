/*
 * A builder collects the target URL and form fields. enqueue then sends them as a POST built by
 * HttpManager and maps the outcome onto the caller's Callback as an HttpResult. init only forwards
 * to HttpManager.init.
 */
package com.lenovo.payplussdk.http;

import app.http.HttpManager;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.JsonParser;
import app.http.ResponseCallback;

import java.util.Map;

/**
 * The PayPlus client's requests: a form POST through the SDK's HTTP core (app.http); the reply
 * text is parsed into the callback's bean and delivered on the main thread.
 */
public class HttpConfig {

    public String url;
    public RequestParams params = new RequestParams();

    public HttpConfig(String url) {
        this.url = url;
    }

    public static void init() {
        HttpManager.init();
    }

    public static HttpConfig create(String url) {
        return new HttpConfig(url);
    }

    public HttpConfig params(RequestParams params) {
        // Adds the given fields to this request's own set instead of replacing the set object.
        this.params.putAll(params);
        return this;
    }

    public HttpConfig add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns the same object; nothing is copied or validated.
     */
    public HttpConfig build() {
        return this;
    }

    public <T> void enqueue(final Callback<T> callback) {
        HttpRequest<String> request = HttpManager.post(url);
        request.setContentType("application/x-www-form-urlencoded;charset=utf-8");
        // Fields with a null value are skipped, so they are not sent at all.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        // Passing String.class makes convertResponse skip parsing, so the raw reply text is
        // handled here.
        request.enqueue(new ResponseCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.getMessage();
                // The body text is parsed into callback.clazz; the HttpResult carries both the
                // parsed bean and the raw JSON string.
                callback.onSuccess(new HttpResult(JsonParser.parse(callback.clazz, json), json));
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // On error the bean slot is null and the response message is passed as the text.
                callback.onError(new HttpResult(null, response.getMessage()));
            }
        });
    }
}
