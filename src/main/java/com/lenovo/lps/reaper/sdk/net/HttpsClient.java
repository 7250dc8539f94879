/*
 * Sends one HttpRequest over an HttpsURLConnection and returns what HttpResponse.fetch reads from
 * it. The URL must be https, since the connection is cast to HttpsURLConnection. When either pin
 * is non-empty, a TLS context using CertPinningTrustManager replaces the socket factory. Timeouts,
 * a Connection: close header, the content type and the custom headers are then set before the
 * method and any POST body.
 */
package com.lenovo.lps.reaper.sdk.net;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpsClient {
	
	/**
	 * Executes a single request, returns the response
	 * @param request
	 * @return response
	 * @throws IOException
	 */
	public static HttpResponse execute(HttpRequest request, String sha256One, String sha256Two) throws IOException {
		HttpsURLConnection client = (HttpsURLConnection) request.getUrl().openConnection();
		// With both pins empty, the platform's default socket factory is kept.
		if (!TextUtils.isEmpty(sha256One) || !TextUtils.isEmpty(sha256Two)) {
			try {
				TrustManager[] trustManagers = { new CertPinningTrustManager(sha256One, sha256Two) };
				SSLContext sslcontext = SSLContext.getInstance("TLS");
				sslcontext.init(null, trustManagers, null);
				client.setSSLSocketFactory(sslcontext.getSocketFactory());
			} catch (Exception ex) {}
		}
		client.setDoInput(true);
		client.setUseCaches(false);
		// The connect timeout is fixed at 300000 ms; the read timeout comes from the request.
		client.setConnectTimeout(1000 * 300);
		client.setReadTimeout(request.getTimeout());
		client.setRequestProperty("Connection", "close");
		// Set before the custom headers, so a header named Content-Type given on the request
		// replaces this value.
		client.setRequestProperty("Content-Type", request.getContentType());
		
		// Process headers
		final HashMap headers = request.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> header: ((Set<Map.Entry<String, String>>) headers.entrySet())) {
				client.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		
		// Request method
		switch (request.getMethod()) {
		case HttpRequest.GET:
			client.setRequestMethod("GET");
			break;
		case HttpRequest.POST:
			client.setRequestMethod("POST");
			// This is the raw body or, failing that, the URL-encoded params; when neither is set,
			// the POST goes out with no body.
			final byte[] body = request.getBody();
			if (body != null) {
				client.setDoOutput(true);
				final DataOutputStream out = new DataOutputStream(client.getOutputStream());
				out.write(body);
				out.close();
			}
			break;
		default:
			// Any method value other than GET or POST throws before anything is sent.
			throw new IllegalStateException("Unknown method type.");
		}
		// fetch reads the status and body, then disconnects the connection.
		return HttpResponse.fetch(client);
	}

}
