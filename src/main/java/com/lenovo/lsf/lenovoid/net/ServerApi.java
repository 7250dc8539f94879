/*
 * request turns key/value pairs into a form and opens an HttpURLConnection with 30-second connect
 * and read timeouts. For https it installs a TLS context whose only trust manager is
 * PinnedTrustManager. It reads the whole body from the normal or error stream and disconnects in
 * finally. confirmQrLogin reads the user's stored TgtData ticket through DataStorage, posts it
 * with the scanned value and device fields to the USS confirm endpoint, and reduces the outcome to
 * an int code.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.DataStorage;
import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTP client of the ID stack (QR login). https connections are checked by PinnedTrustManager.
 */
public class ServerApi {
    public static final int TIMEOUT_MS = 30000;

    /**
     * Sends path on host (a base URL ending in "/") with the key/value pairs kv: in the query for
     * GET, as a form body for POST and PUT. Throws HttpException when no answer arrives.
     */
    public static HttpResponse request(Context context, HttpMethod method, String host,
            String path, String[] kv, Map<String, String> headers) throws HttpException {
        StringBuilder form = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            // Pairs are read two at a time. A null value drops its pair, and an odd trailing key
            // is ignored. For example, {"a","1","b",null,"c"} gives "a=1".
            for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(kv[i], "UTF-8"))
                            .append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
                }
            }
            String url = host + path;
            if (method == HttpMethod.GET && form.length() > 0) {
                // Uses & when the path already has a query, so path x?y=1 with form a=1 becomes
                // x?y=1&a=1.
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                // Null key managers and a null random source select the defaults. The pinned
                // manager replaces default chain validation for this connection only.
                ssl.init(null, new TrustManager[] {new PinnedTrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // GET sends no body. Every other method writes the UTF-8 form, even when it is empty.
            if (method != HttpMethod.GET) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            HttpResponse response = new HttpResponse();
            response.statusCode = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream so the server's error body
            // is kept. A null stream leaves the body empty rather than null.
            InputStream in = response.statusCode < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            response.body = body.toByteArray();
            return response;
        } catch (IOException | java.security.GeneralSecurityException e) {
            // Network and TLS failures become HttpException with code -1. An HTTP error status is
            // not an exception and comes back as a normal response.
            throw new HttpException(e.toString(), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Approves ("y") or refuses ("n") the web login of a scanned code with the user's stored
     * ticket. Returns 0 when the server took it, else the HTTP status, or -1 with no ticket or no
     * answer.
     */
    public static int confirmQrLogin(Context context, String qrValue, String userName, String yn) {
        String tgt = DataStorage.getInstance().getUserInfo(context, "TgtData", userName);
        // Without a stored ticket there is nothing to confirm with, so it returns -1 and sends no
        // request.
        if (tgt == null) {
            return -1;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String[] kv = {"values", qrValue, "lpsutgt", tgt, "confirm", yn,
                "source", DeviceUtil.getSource(context), "deviceidtype", DeviceUtil.getDeviceIdType(context),
                "deviceid", DeviceUtil.getDeviceId(context)};
        try {
            HttpResponse response = request(context, HttpMethod.POST, ResponseParser.getUssUrl(context),
                    "authen/1.2/confirmLoginByQRCode", kv, headers);
            // Only exactly 200 counts as accepted. Any other status, including other 2xx codes, is
            // returned as it is.
            if (response.statusCode == 200) {
                return 0;
            }
            LenovoIdLog.debug("LenovoIdServerApi", "confirmLoginByQRCode failed = "
                    + ResponseParser.parseTicketResponse(response));
            return response.statusCode;
        } catch (HttpException e) {
            LenovoIdLog.debugError("LenovoIdServerApi", "confirmLoginByQRCode", e);
            return -1;
        }
    }
}
