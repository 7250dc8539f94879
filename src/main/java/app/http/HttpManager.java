/*
 * Holds process-wide HTTP settings (common params, headers, timeouts, base URL, content type) and
 * a main-thread handler in a single enum instance, and hands out new GET and POST requests.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

public enum HttpManager {
    instance;

    public static boolean debugEnabled = true;

    public SerializableParams commonParams;
    public HttpHeaders headers;
    /**
     * 主线程handler,用来抛弃结果到主线程,
     * 这里用主线程loop, 初始化避免在子线程中 初始化,否则回调取不到主线程handler
     */
    public static Handler mainHandler;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public String baseUrl;
    public String contentType;


    /**
     * Returns the singleton so the call can be chained; until init runs, mainHandler is null.
     * Because the handler is bound to the main looper, it works however init is reached.
     */
    public static HttpManager init() {
        mainHandler = new Handler(Looper.getMainLooper());
        return instance;
    }


    /**
     * The raw HttpRequest construction leaves T unchecked, so the caller's type argument is not
     * verified.
     */
    public static <T> HttpRequest<T> post(String url) {
        return new HttpRequest(HttpMethod.POST,url);
    }

    public static <T> HttpRequest<T> get(String url) {
        return new HttpRequest(HttpMethod.GET,url);
    }

    public SerializableParams getCommonParams() {
        return commonParams;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getContentType() {
        return contentType;
    }
}
