/*
 * Builds an HTTP request fluently, resolves its host to an IPv4 address through DNSResolver, and
 * runs it on TaskExecutor through RequestRunnable or an inline task. On the worker thread,
 * prepareBody must run before connect, because a GET appends its query string to url. After that,
 * connect opens the connection with retries, readStream or FormSender sends the body, and deliver
 * or notifyError fill in the response and report to the callback. The connection, response and
 * retryCount fields carry state across these steps. Callbacks reach the handler's thread unless
 * the inline path is used.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.pdns.DNSResolver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP request with a fluent API.
 *
 */
public class HttpRequest<T> implements Serializable {

    /**
     * Each server check builds the platform's default trust manager from the system key store (the
     * null KeyStore argument) and hands it the whole chain, so trust follows the system store and
     * any failure becomes a CertificateException.
     */
    public static final TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
        @Override
        public void  checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }
        @Override
        public void  checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((KeyStore) null);
                TrustManager[] trusts = trust.getTrustManagers();
                X509TrustManager x509TrustManager = (X509TrustManager) trusts[0];
                // A null or empty chain is rejected with its own message before it is handed on.
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("empty certificate chain");
                }
                // validate the whole chain against the system trust store
                try {
                    x509TrustManager.checkServerTrusted(chain, authType);
                } catch (CertificateException ex) {
                    throw new CertificateException("error in validating certificate", ex);
                }
            } catch (NoSuchAlgorithmException e) {
                // Lookup and key store failures are also turned into CertificateException, so the
                // handshake fails instead of continuing without a check.
                e.printStackTrace();
                throw new CertificateException("error in validating certificate", e);
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new CertificateException("error in validating certificate", e);
            }
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    // files to upload; when set, the body is sent through FormSender
    public LinkedHashMap<String, File> files;
    /**
     * Request parameters; after prepareBody the map also holds HttpManager's common params.
     */
    public SerializableParams params;
    /**
     * Sent as the Content-Type header only for non-GET methods; unless a builder or HttpManager
     * supplies a value, the header is set with this empty value.
     */
    public String contentType = "";
    /**
     * The address actually connected to: originalUrl with its host replaced by the resolved IP
     * when resolution succeeds, otherwise the same text.
     */
    public String url;
    /**
     * The URL as given, used for the last two retries once the attempts on url run out.
     */
    public String originalUrl;
    /**
     * The original hostname, set only when IP substitution happened; it drives the Host header and
     * the HTTPS branch in openConnection.
     */
    public String host;
    /**
     * Raw JSON object text; when non-empty it takes priority over form or useJson encoding for
     * non-GET methods.
     */
    public String jsonBody;
    /**
     * Key under which encodeForm nests the params when useJson is set.
     */
    public String jsonRoot;
    /**
     * Timeouts in milliseconds; HttpManager's values replace them only when those values are
     * positive.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    /**
     * Decremented before each attempt in connect; starting from 3 it allows four attempts on url
     * and two on originalUrl, as traced in retry.
     */
    public int retryCount = 3;
    public boolean useJson;
    public HttpMethod method;
    public Handler handler;
    public HttpHeaders headers;
    /**
     * Shared by openConnection, readStream and FormSender, and replaced on each retry.
     */
    public HttpURLConnection connection;
    /**
     * Transient, so Java serialization skips it; enqueue sets it before any callback runs.
     */
    public transient Callback<T> callback;
    /**
     * Created fresh by each enqueue; readStream, retry and deliver write into it.
     */
    public HttpResponse<T> response;
    /**
     * Passed to TaskExecutor to order this request against others.
     */
    public Priority priority = Priority.NORMAL;

    /**
     * Installs a TLS socket factory that uses {@link #trustManagers}
     * and returns the factory the connection had before.
     */
    public static SSLSocketFactory configureSsl(HttpsURLConnection conn) {
        final String protocol = "TLS";
        SSLSocketFactory old = conn.getSSLSocketFactory();
        try {
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // Null key managers mean no client certificate is offered; trust decisions go to
            // trustManagers.
            sslContext.init(null, trustManagers, new SecureRandom());
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch(Exception e) {
            // On failure the connection keeps its current factory, and the old factory is still
            // returned.
            e.printStackTrace();
        }
        return old;
    }

    /**
     * These static accessors let RequestRunnable and FinishRunnable reach request state and steps
     * through raw types.
     */
    public static HttpResponse getResponse(HttpRequest request) {
        return request.response;
    }

    public static Callback getCallback(HttpRequest request) {
        return request.callback;
    }

    /**
     * Runs prepareBody, which for GET rewrites url, so callers must call it before startConnect.
     */
    public static String getRequestBody(HttpRequest request) {
        return request.prepareBody();
    }

    public static void startConnect(HttpRequest request, String url) {
        request.connect(url);
    }

    public static LinkedHashMap getFiles(HttpRequest request) {
        return request.files;
    }

    public static HttpURLConnection getConnection(HttpRequest request) {
        return request.connection;
    }

    public static String readResponse(HttpRequest request, String body) {
        return request.readStream(body);
    }

    public static void handleResponse(HttpRequest request, String resp, boolean inline) {
        request.deliver(resp, inline);
    }

    public static void notifyErrorFor(HttpRequest request, boolean inline) {
        request.notifyError(inline);
    }

    public static Handler getHandler(HttpRequest request) {
        return request.handler;
    }

    /**
     * The host is resolved first, so url can point at the IP while host and originalUrl keep the
     * name.
     */
    public HttpRequest(HttpMethod method, String url) {
        this.originalUrl = url;
        final String parseIp = resolveIp(url);
        if (!TextUtils.isEmpty(parseIp)) {
            try {
                final URL oldUrl = new URL(url);
                // Swaps the first match of the host text for the IP, keeping scheme, port and
                // path; host is saved for the Host header and the TLS checks.
                this.url = url.replaceFirst(oldUrl.getHost(), parseIp);
                this.host = oldUrl.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // Covers both a failed resolution and a malformed URL, where url was never assigned.
        if (TextUtils.isEmpty(this.url)) {
            this.url = url;
        }
        this.method = method;
        // Callbacks are posted to HttpManager's handler, or to a new one on the main looper when
        // that is null.
        this.handler = HttpManager.instance.getMainHandler();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // A zero or negative timeout in HttpManager keeps the 30000 default.
        if (HttpManager.instance.getConnectTimeout() > 0) {
            this.connectTimeout = HttpManager.instance.getConnectTimeout();
        }
        if (HttpManager.instance.getReadTimeout() > 0) {
            this.readTimeout = HttpManager.instance.getReadTimeout();
        }
        if (!TextUtils.isEmpty(HttpManager.instance.getContentType())) {
            this.contentType = HttpManager.instance.getContentType();
        }
        if (this.headers == null) {
            headers = new HttpHeaders();
        }
        if (this.params == null) {
            this.params = new SerializableParams();
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Add Parameter
     *
     */
    public HttpRequest addParam(String key, String value) {
        // Leaves contentType unchanged, so the encoding follows whichever builder set it last.
        this.params.put(key, value);
        return this;
    }

    /**
     * Add json Body
     *
     */
    public HttpRequest setJsonBody(String body) {
        // In prepareBody this takes priority over params encoding; the params are merged into this
        // JSON rather than sent separately.
        this.contentType = "application/json;charset=utf-8";
        this.jsonBody = body;
        return this;
    }

    /**
     * Add Params
     *
     */
    public HttpRequest setParams(SerializableParams params) {
        this.contentType = "application/x-www-form-urlencoded;charset=utf-8";
        // Adds to the existing params through putAll and switches contentType to form encoding.
        this.params.putAll(params);
        return this;
    }

    /**
     * Add a header
     *
     */
    public HttpRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    /**
     * Set custom Content-Type
     *
     */
    public HttpRequest setContentType(String value) {
        // A later call to setJsonBody, setParams, setJsonRoot or useJsonBody overwrites this
        // value.
        this.contentType = value;
        return this;
    }

    /**
     * Sets that the request should be sent as application/json,
     * with the params nested under the given root key.
     *
     */
    public HttpRequest setJsonRoot(String key) {
        this.contentType = "application/json;charset=utf-8";
        // useJson is never cleared, so a later setParams switches only the Content-Type header
        // while encodeForm still produces JSON.
        this.useJson = true;
        this.jsonRoot = key;
        return this;
    }

    /**
     * Sets that the request should be sent as application/json {"key", "value"}.
     *
     */
    public HttpRequest useJsonBody() {
        // Without a jsonRoot, encodeForm sends the params as one flat JSON object of string
        // values.
        this.contentType = "application/json;charset=utf-8";
        this.useJson = true;
        return this;
    }

    // Other names the callers use for the builder methods above and for enqueue.
    public HttpRequest param(String key, String value) { return addParam(key, value); }
    public HttpRequest putParam(String key, String value) { return addParam(key, value); }
    public HttpRequest params(SerializableParams params) { return setParams(params); }
    public HttpRequest addParams(SerializableParams params) { return setParams(params); }
    /**
     * Despite its name this only merges params; the HTTP method stays as given to the constructor.
     */
    public HttpRequest get(SerializableParams params) { return setParams(params); }
    public HttpRequest responseKey(String key) { return setJsonRoot(key); }
    public HttpRequest parseField(String key) { return setJsonRoot(key); }
    public HttpRequest build() { return this; }
    public void execute(Callback<T> callback) { enqueue(callback); }
    public void callback(Callback<T> callback) { enqueue(callback); }

    //this method will issue an enqueue request
    public void enqueue(final Callback<T> callback ) {
        // onStart runs synchronously on the caller's thread before the task is queued, so a null
        // callback fails here.
        this.callback = callback;
        this.callback.onStart(this);
        // A new response for each call; the worker writes into it, so anything read from it before
        // onFinish may be incomplete.
        this.response = new HttpResponse<T>();
        // RequestRunnable posts success or error to the handler and then posts FinishRunnable.
        TaskExecutor.getInstance().execute(priority, new RequestRunnable(this));
    }

    /**
     * Follows the same steps as RequestRunnable, but onSuccess, onError and onFinish run on the
     * worker thread itself instead of being posted to the handler.
     */
    public void enqueueInline(final Callback<T> callback) {
        this.callback = callback;
        this.callback.onStart(this);
        this.response = new HttpResponse<T>();
        // inline
        TaskExecutor.getInstance().execute(priority, new Runnable() {

            @Override
            public void run() {
                // The body comes first: for GET this appends the query string to url, which getUrl
                // then returns for the connection.
                final String body = getRequestBody(HttpRequest.this);
                startConnect(HttpRequest.this, getUrl());
                String resp = null;
                // use file to send
                if (HttpRequest.this.getFiles(HttpRequest.this) != null) {
                    // With files set, FormSender writes the body and the files over the open
                    // connection and returns the response text.
                    resp = new FormSender(
                            HttpRequest.this.getConnection(HttpRequest.this),
                            HttpRequest.this.getFiles(HttpRequest.this),
                            body,
                            HttpRequest.this.getCallback(HttpRequest.this)).send();
                } else {
                    // normal send
                    resp = HttpRequest.this.readResponse(HttpRequest.this, body);
                }
                // An empty reply means either a failure already recorded in response or an empty
                // body; in the second case no error is set, and only onFinish runs.
                if (!TextUtils.isEmpty(resp)) {
                    HttpRequest.this.handleResponse(HttpRequest.this, resp, true);
                } else {
                    HttpRequest.this.notifyErrorFor(HttpRequest.this, true);
                }
                // Runs on this worker thread after the success or error handling above.
                HttpRequest.this.getCallback(HttpRequest.this).onFinish(HttpRequest.this.getResponse(HttpRequest.this));
            }

        });
    }

    /**
     * Defaults are set first, so a custom header with the same name replaces them. Runs again on
     * every retry through openConnection.
     */
    public final void setHeaders() {
        //add default headers
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        // Host carries the original name when url points at the IP, so the server still sees the
        // intended virtual host.
        if (!TextUtils.isEmpty(host)) {
            connection.setRequestProperty("Host", host);
        }
        if (HttpManager.instance.getHeaders() != null
                && HttpManager.instance.getHeaders().size() > 0
                && headers != null) {
            // Global headers are merged into this request's own headers every time setHeaders
            // runs, so each retry repeats the merge.
            headers.putAll(HttpManager.instance.getHeaders());
        }
        //add custom headers
        if (headers.headerMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iter =
                    this.headers.headerMap.entrySet().iterator();
            // Each entry becomes a request property, and setRequestProperty replaces any earlier
            // value of that name, including the defaults set above.
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the body for non-GET methods and an empty string for GET, whose params go into the
     * URL instead. Each GET call appends the query again, so the runners call it once per request.
     */
    public final String prepareBody() {
        String body = "";
        try {
            // fill the global params
            if (HttpManager.instance.getCommonParams() != null
                && HttpManager.instance.getCommonParams().size() > 0
                && params != null) {
                // Common params are copied into params itself, so they also show up in the query
                // string or body encoded below.
                params.putAll(HttpManager.instance.getCommonParams());
            }
            if (method == HttpMethod.GET) {
                appendQueryString();
            } else if (!TextUtils.isEmpty(jsonBody)) {
                body = encodeJson();
            } else {
                body = encodeForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
        }
        return body;
    }

    /**
     * Example: params a=1 and b=x y build a=1&b=x+y&, and then ?a=1&b=x+y is appended. Values are
     * URL-encoded as UTF-8, while keys are used as they are.
     */
    public final void appendQueryString() {
        String data = "";
        try {
            Iterator<Map.Entry<String, String>> iterator = params.params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                data += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
            }

            // Empty params append nothing; the substring drops the trailing &. Both URLs get the
            // query, so the fallback retries on originalUrl send the same parameters.
            if (!TextUtils.isEmpty(data)) {
                url += "?" + data.substring(0, data.length() - 1);
                originalUrl += "?" + data.substring(0, data.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
        }
    }

    /**
     * Encodes the params as form data, or as JSON when useJson is set.
     */
    public final String encodeForm() {
        String data = "";
        try {
            if (!useJson) {
                Set<Map.Entry<String, String>> set = params.params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                // Counting against the set size leaves the last pair without &: a=1 and b=2 give
                // a=1&b=2, and an empty map gives an empty string.
                int length = set.size();
                int count = 0;
                while (iterator.hasNext()) {
                    count++;
                    Map.Entry<String, String> entry = iterator.next();
                    if (count == length) {
                        data = data + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                    } else {
                        // add "&" to the end of the data
                        data = data + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                    }
                }
            } else {
                // Values go in as strings, so a param 1 is sent as "1".
                org.json.JSONObject jsonParam = new org.json.JSONObject();
                org.json.JSONObject json = new org.json.JSONObject();
                Iterator<Map.Entry<String, String>> iter = params.params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    json.put(entry.getKey(), entry.getValue());
                }
                // use jsonRoot
                if (!TextUtils.isEmpty(jsonRoot)) {
                    jsonParam.put(jsonRoot, json);
                    data = jsonParam.toString();
                } else {
                    data = json.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
        }
        return data;
    }

    /**
     * Parses jsonBody as a JSON object and adds each param as a top-level string property,
     * replacing any property of the same name. Text that is not a JSON object is logged and gives
     * an empty body.
     */
    public final String encodeJson() {
        String data = "";
        try {
            org.json.JSONObject root = new org.json.JSONObject(jsonBody);
            Iterator<Map.Entry<String, String>> iter = params.params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                root.put(entry.getKey(), entry.getValue());
            }
            data = root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
        }
        return data;
    }

    /**
     * Stores the new connection in the connection field and configures it; on any exception it
     * logs and returns the field as it stands, which is null if the first attempt failed before
     * assignment.
     */
    public final HttpURLConnection openConnection(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // GET keeps HttpURLConnection's default method and sends no Content-Type; other
            // methods enable output so readStream or FormSender can write the body.
            if (method != HttpMethod.GET) {
                connection.setRequestMethod(method.toString());
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Headers are applied after Content-Type, so a custom Content-Type header replaces it.
            setHeaders();
            // support https
            if (url.startsWith("https")) {
                // The cast relies on the https check above, because an https URL yields an
                // HttpsURLConnection.
                HttpsURLConnection conn = (HttpsURLConnection)connection;
                if (!TextUtils.isEmpty(host)) {
                    // When the URL holds the IP, redirects are not followed automatically, and TLS
                    // goes through an SslSocketFactory built on this connection.
                    conn.setInstanceFollowRedirects(false);
                    SSLSocketFactory sslSocketFactory = new SslSocketFactory(conn);
                    conn.setSSLSocketFactory(sslSocketFactory);
                    conn.setHostnameVerifier(new HostnameVerifier() {

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // The certificate names the original host, not the IP, so verification
                            // uses the Host request property and falls back to the URL's host when
                            // that property is absent.
                            String host = conn.getRequestProperty("Host");
                            if (host == null) {
                                host=conn.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }

                    });
                } else {
                    // Without substitution, the default hostname verifier stays and only the trust
                    // manager is replaced.
                    configureSsl(conn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
        }
        return connection;
    }

    /**
     * Open connect to the server
     */
    public final void connect(String url) {
        try {
            // The count drops before the attempt, so it also shrinks on success, and every retry
            // path comes back through here.
            retryCount --;
            connection = openConnection(url);
            if (connection != null) {
                connection.connect();
            } else {
                // A null connection from openConnection counts as a connect failure.
                retry(new ConnectException());
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            FileLogger.logError("HiHttp", e.getMessage());
            retry(e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            retry(e);
            FileLogger.logError("HiHttp", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            retry(e);
            FileLogger.logError("HiHttp", e.getMessage());
        }
    }

    /**
     * Retry to connect the url
     */
    public final void retry(Exception e) {
        // Trace from 3: the first connect makes it 2, and failures retry url at 2, 1 and 0, then
        // originalUrl at -1 and -2; at -3 the error is recorded. That makes four attempts on url
        // and two on originalUrl, with each retry after a 2 second sleep on the worker thread.
        if (retryCount >= 0) {
            FileLogger.logError("HiHttp", " Connect url, Retry connect :" + retryCount);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Recursive: connect calls retry again on failure, so the stack grows by one
            // connect-retry pair per attempt.
            connect(this.getUrl());
        } else if (retryCount < 0
                && retryCount > -3
                   && !TextUtils.isEmpty(originalUrl)) {
            FileLogger.logError("HiHttp", " Connect path, Retry connect :" + retryCount);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
             }
            // These attempts use the hostname instead of the resolved IP; if no IP was resolved,
            // it is the same URL as before.
            connect(this.originalUrl);
        } else {
            // connect error
            response.setError(e);
        }
    }

    /**
     * Writes the body for non-GET methods, then reads the whole reply as UTF-8 text; any exception
     * is stored in response and gives an empty string.
     */
    public final String readStream(String body) {
        String resp = "";
        try {
            if (method != HttpMethod.GET) {
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.write(body);
                writer.flush();
            }
            InputStream is = null;
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status arrives.
            response.code = connection.getResponseCode();
            // From status 400 up, the error stream is read, so an error body is still returned and
            // later delivered through onSuccess; callers check response.code to tell the two
            // apart.
            if (response.code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while (true) {
                if ((len = bis.read(buffer)) == -1) {
                    break;
                }
                outputstream.write(buffer, 0, len);
                outputstream.flush();
            }

            resp = outputstream.toString("utf-8");
            outputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
            response.setError(e);
            FileLogger.logError("HiHttp", e.getMessage());
        }
        return resp;

    }

    /**
     * Calls onError only when response holds an error, so an empty body without an error reports
     * nothing before onFinish. Inline calls run on the current thread; otherwise the call is
     * posted to the handler.
     */
    public final void notifyError(boolean inline) {
        if (inline) {
            if (response.getError() != null) {
                callback.onError(response);
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // exception
                    if (HttpRequest.this.getResponse(HttpRequest.this).getError() != null) {
                        HttpRequest.this.getCallback(HttpRequest.this).onError(HttpRequest.this.getResponse(HttpRequest.this));
                    }
                }

            });
        }

    }

    /**
     * Stores the raw text as both message and data, with an unchecked cast to T. convertResponse
     * runs on the worker thread and can replace the data before onSuccess runs inline or on the
     * handler.
     */
    public final void deliver(final String resp, boolean inline) {
        response.setMessage(resp);
        response.setData((T) resp);
        callback.convertResponse(response);
        if (inline) {
            callback.onSuccess(response);
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    HttpRequest.this.getCallback(HttpRequest.this).onSuccess(HttpRequest.this.getResponse(HttpRequest.this));
                }
            });
        }
    }

    /**
     * Asks DNSResolver for an IPv4 address of the URL's host; a malformed URL gives an empty
     * string, which the constructor treats as no substitution.
     */
    public final String resolveIp(String url) {

        String ip = "";
        try {
            final URL oldUrl = new URL(url);
            ip = DNSResolver.getInstance().getIPV4ByHost(oldUrl.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ip;
    }

}
