package com.lenovo.lps.reaper.sdk.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * An http response instance.
 */
public class HttpResponse {
    
    /**
     * Stays -1 when no valid response code was received.
     */
    public int statusCode = -1;
    
    public String body = null;

    public HttpResponse() {
        
    }
    
    /**
     * Gets the status code,
     * -1 if no valid response code was received
     * @return the status code
     */
    public int getStatusCode() {
        return this.statusCode;
    }
    
    /**
     * Gets the response body as text string
     * @return response body as text string
     */
    public String getBody() {
        return this.body;
    }
    
    /**
     * The body is read only when the server reports a Content-Length. At -1 the status is set but
     * the body stays null. The connection and streams are closed on every path.
     */
    public static HttpResponse fetch(HttpURLConnection conn) throws IOException {
        final HttpResponse res = new HttpResponse();
        ByteArrayOutputStream bao = null;
        BufferedInputStream is = null;
        try {
            if (conn.getResponseCode() == -1) {
                return res;
            }
            // Process status line
            res.statusCode = conn.getResponseCode();
            
            int length = conn.getContentLength();
            if (length == -1) {
                return res;
            }
            
            // The length is only the starting buffer size; reading continues until the end of the
            // stream.
            bao = new ByteArrayOutputStream(length);
            // An error status has its body in the error stream.
            is = new BufferedInputStream(res.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? conn.getErrorStream() : conn.getInputStream());
            final byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bao.write(buffer, 0, len);
            }
            // The encoding is taken from the Content-Type header
            res.body = bao.toString(extractCharset(conn.getContentType()));
            return res;
        } catch (UnsupportedEncodingException ex) {
            // An unknown charset name falls back to the platform default charset for the bytes
            // already read.
            if (bao != null) {
                res.body = bao.toString();
            }
            return res;
        } finally {
            if (bao != null) {
                bao.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * Only parameters after the first ';' are searched, and the name must be exactly "charset".
     * Example: "application/json; charset=UTF-8" gives "UTF-8", and "text/plain" gives
     * "ISO-8859-1". A quoted value is returned with its quotes.
     */
    public static String extractCharset(String line) {
        if (line != null) {
            final String[] kv = line.split(";");
            for (int i = 1; i < kv.length; i++) {
                final String[] pair = kv[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return "ISO-8859-1";
    }
}
