package com.lenovo.lps.reaper.sdk.net;

import java.net.URL;
import java.util.HashMap;

/**
 * HttpRequest copies these fields by reference. The header and param maps and the body array are
 * therefore shared with every request built from this builder.
 */
public class HttpRequestBuilder {
    
    public int method = HttpRequest.GET;
    
    public URL url;
    
    /**
     * Sent as the Content-Type header unless a header entry replaces it.
     */
    public String contentType = "text/plain; charset=ISO-8859-1";
    
    public HashMap headers;
    
    public HashMap params;
    
    public byte[] body;
    
    public boolean useCache = false;
    
    /**
     * In milliseconds: 300 * 1000 is 5 minutes. It is used as the read timeout.
     */
    public int timeout = 300 * 1000;
    
    public HttpRequestBuilder() {
        
    }
    
    /**
     * Static accessors read by the HttpRequest constructor.
     */
    public static int getMethod(HttpRequestBuilder builder) {
        return builder.method;
    }
    
    public static URL getUrl(HttpRequestBuilder builder) {
        return builder.url;
    }
    
    public static String getContentType(HttpRequestBuilder builder) {
        return builder.contentType;
    }
    
    public static HashMap getHeaders(HttpRequestBuilder builder) {
        return builder.headers;
    }
    
    public static HashMap getParams(HttpRequestBuilder builder) {
        return builder.params;
    }
    
    public static byte[] getBody(HttpRequestBuilder builder) {
        return builder.body;
    }
    
    public static boolean isUseCache(HttpRequestBuilder builder) {
        return builder.useCache;
    }
    
    public static int getTimeout(HttpRequestBuilder builder) {
        return builder.timeout;
    }

    /**
     * Sets the method field.
     * @param method the {@code method} field to set
     */
    public HttpRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Sets the url field.
     * @param url the {@code url} field to set
     */
    public HttpRequestBuilder setUrl(URL url) {
        this.url = url;
        return this;
    }

    /**
     * Sets the contentType field.
     * @param contentType the {@code contentType} field to set
     */
    public HttpRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
    
    public HttpRequestBuilder putHeader(String key, String value) {
        // Maps are created on first use, so getHeaders and getParams stay null until something is
        // put. Putting a key again replaces the earlier value.
        if (this.headers == null) {
            this.headers = new HashMap();
        }
        this.headers.remove(key);
        this.headers.put(key, value);
        return this;
    }
    
    public HttpRequestBuilder putParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap();
        }
        this.params.remove(key);
        this.params.put(key, value);
        return this;
    }

    /**
     * Sets the body field.
     * @param body the {@code body} field to set
     */
    public HttpRequestBuilder setBody(byte[] body) {
        // A non-null body takes precedence over params when the request body is built.
        this.body = body;
        return this;
    }

    /**
     * Sets the useCache field.
     * @param useCache the {@code useCache} field to set
     */
    public HttpRequestBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Sets the timeout field.
     * @param timeout the {@code timeout} field to set
     */
    public HttpRequestBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
