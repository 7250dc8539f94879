package com.lenovo.lps.reaper.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An http request instance, built from an {@link HttpRequestBuilder}.
 */
public class HttpRequest {
    
    /**
     * HttpsClient accepts only these two method values.
     */
    public static final int GET = 0;
    
    public static final int POST = 1;
    
    public int method = GET;
    
    public URL url;
    
    public String contentType;
    
    public HashMap headers;
    
    public HashMap params;
    
    public byte[] body;
    
    public boolean useCache;
    
    public int timeout;
    
    /**
     * A shallow copy: later builder calls that add to the shared maps also show up here.
     */
    public HttpRequest(HttpRequestBuilder builder) {
        this.method = HttpRequestBuilder.getMethod(builder);
        this.url = HttpRequestBuilder.getUrl(builder);
        this.contentType = HttpRequestBuilder.getContentType(builder);
        this.headers = HttpRequestBuilder.getHeaders(builder);
        this.params = HttpRequestBuilder.getParams(builder);
        this.body = HttpRequestBuilder.getBody(builder);
        this.useCache = HttpRequestBuilder.isUseCache(builder);
        this.timeout = HttpRequestBuilder.getTimeout(builder);
    }

    /**
     * Gets the method field.
     * @return the {@code method} field
     */
    public int getMethod() {
        return method;
    }

    /**
     * Gets the url field.
     * @return the {@code url} field
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Gets the contentType field.
     * @return the {@code contentType} field
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Gets the headers field.
     * @return the {@code headers} field
     */
    public HashMap getHeaders() {
        return headers;
    }

    /**
     * Gets the timeout field.
     * @return the {@code timeout} field
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Gets the body field.
     * @return the {@code body} field
     */
    public byte[] getBody() {
        // An explicit body wins; params are encoded only when no body is set.
        if (this.body != null) {
            return this.body;
        }
        if (this.params != null && this.params.size() > 0) {
            // Encoding the parameters as UTF-8
            String encoding = "UTF-8";
            StringBuilder sb = new StringBuilder();
            try {
                // Example: {a="1 2"} gives "a=1+2&", with the trailing '&' kept. Pair order
                // follows HashMap iteration, not insertion.
                for (Map.Entry<String, String> entry: (Set<Map.Entry<String, String>>) this.params.entrySet()) {
                    sb.append(URLEncoder.encode(entry.getKey(), encoding));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), encoding));
                    sb.append('&');
                }
                return sb.toString().getBytes(encoding);
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException("Encoding not supported: " + encoding, ex);
            }
        }
        // Null when there is neither a body nor any params.
        return null;
    }
}
