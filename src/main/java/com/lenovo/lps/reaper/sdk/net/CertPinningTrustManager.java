/*
 * Accepts a server chain only after the platform default trust check passes and two further rules
 * hold. Each certificate must be within its validity period. A certificate whose subject's first
 * comma-separated part ends with either listed host suffix marks the host as matched; every other
 * certificate is hashed with SHA-256 over its encoded form into lowercase hex. At least one of
 * those hashes must equal a non-empty configured pin. HttpsClient installs this manager when
 * either pin is given.
 */
package com.lenovo.lps.reaper.sdk.net;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.util.LogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertPinningTrustManager implements X509TrustManager {
	
	public final String pinnedHashOne;
	public final String pinnedHashTwo;
	
	public CertPinningTrustManager(String sha256One, String sha256Two) {
		super();
		this.pinnedHashOne = sha256One;
		this.pinnedHashTwo = sha256Two;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) {}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		if (null == certs) {
			throw new CertificateException();
		}
		if (certs.length == 0) {
			throw new CertificateException();
		}
		// Runs first, so a chain that the system CAs reject fails here before any pin is compared.
		defaultTrustManager().checkServerTrusted(certs, authType);
		final ArrayList<String> pins = new ArrayList<String>();
		boolean found = false;
		boolean hostMatched = false;
		for (X509Certificate cert: certs) {
			// Sits outside the try, so an expired or not yet valid certificate fails the whole
			// check instead of being skipped.
			cert.checkValidity();
			try {
				String subject = cert.getSubjectDN().getName();
				if (TextUtils.isEmpty(subject)) {
					continue;
				}
				// Only the first part is tested: for a subject such as "CN=a.vendor.example, O=X",
				// only "CN=a.vendor.example" is matched against the suffixes.
				String[] splitedSubject = subject.split(",");
			    if (null == splitedSubject) {
			    	continue;
			    }
			    if (splitedSubject.length == 0) {
			    	continue;
			    }
				// Host certificates are only matched by name; the others are hashed for pinning
				if (splitedSubject[0].endsWith("vendor.example") || splitedSubject[0].endsWith("vendorstore.example")) {
					hostMatched = true;
					continue;
				}
				MessageDigest digest = MessageDigest.getInstance("SHA256");
				byte[] data = digest.digest(cert.getEncoded());
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < data.length; i++) {
					// Pads bytes below 0x10 with a leading zero, so 0x0A becomes "0a" and each
					// hash is 64 lowercase hex digits; pins must be written the same way.
					if ((data[i] & 0x00FF) < 0x10) {
						sb.append("0");
					}
					sb.append(Long.toString(data[i] & 0x00FF, 16));
				}
				pins.add(sb.toString());
			} catch (Exception ex) {
				LogUtil.debug(ex.toString());
			}
		}
		if (!TextUtils.isEmpty(pinnedHashOne)) {
			if (pins.contains(pinnedHashOne)) {
				found = true;
			}
		}
		if (!TextUtils.isEmpty(pinnedHashTwo)) {
			if (pins.contains(pinnedHashTwo)) {
		        found = true;
			}
		}
		// Both a name-matched host certificate and a pinned certificate are required.
		if (!found || !hostMatched) {
			throw new CertificateException("CERT_INVALID");
		}
	}

	/**
	 * Builds a fresh factory on each call; initialising it with a null KeyStore loads the system
	 * default CA store, and the first X509TrustManager found is used.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException ex) {
			throw new CertificateException(ex);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		LogUtil.debug("X509Certificate");
		return new X509Certificate[0];
	}

}
