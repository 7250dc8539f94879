/*
 * Builds and sends HTTP requests with Apache HttpClient. createRequest makes a GET or POST,
 * setParams fills a POST's UTF-8 url-encoded form body from a flat key/value array, and execute
 * sets the caller's headers and sends the request. Callers use them in that order. Each execute
 * builds a fresh client with its own single-connection manager, the class's timeouts, and
 * http/https schemes on ports 80 and 443.
 */
package app.account.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HttpClient wrapper for HttpHelper: GET or POST, a url-encoded form body from the flat
 * key/value array, the caller's headers, and connect/read timeouts. Each request has its own
 * client, so its response body stays readable after execute returns.
 */
public class HttpClientHelper {

    public static enum RequestMethod {
        GET_METHOD, POST_METHOD
    }

    /**
     * The connection must open within 20 seconds, and each socket read waits up to 30 seconds for
     * data.
     */
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 30000;

    public static HttpRequestBase createRequest(RequestMethod method, String url) {
        try {
            // Any method other than GET_METHOD gives a POST.
            return method == RequestMethod.GET_METHOD ? new HttpGet(url) : new HttpPost(url);
        } catch (Exception e) {
            // A URL the constructor rejects, such as a malformed one, yields null instead of an
            // exception, so callers must check the result.
            return null;
        }
    }

    /**
     * Pairs with a null value are left out, as in HttpHelper.encodeParams.
     */
    public static void setParams(HttpRequestBase request, String[] params) throws RequestException {
        // A GET has no body, so its parameters are ignored here, as is a null array.
        if (params == null || !(request instanceof HttpEntityEnclosingRequestBase)) {
            return;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Keys sit at even indices and values follow them; an odd-length array drops its last key,
        // so {"a","1","b"} sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
        }
        try {
            ((HttpEntityEnclosingRequestBase) request).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (Exception e) {
            // Encoding failures reach the caller as RequestException carrying the original
            // exception's text.
            throw new RequestException(e.toString());
        }
    }

    public static HttpResponse execute(HttpRequestBase request, Map<String, String> headers)
            throws ClientProtocolException, IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", sslSocketFactory(), 443));
        return new DefaultHttpClient(new SingleClientConnManager(params, schemes), params).execute(request);
    }

    private static SocketFactory sslSocketFactory() {
        try {
            return new SystemTrustSocketFactory();
        } catch (Exception e) {
            // If building the system-trust factory throws, the library's default SSL socket
            // factory is used instead.
            return SSLSocketFactory.getSocketFactory();
        }
    }
}
