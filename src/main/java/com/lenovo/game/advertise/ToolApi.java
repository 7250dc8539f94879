/*
 * Static helpers that read the current time in milliseconds, check whether an active network is
 * available, and produce a lowercase hex MD5 of a string's UTF-8 bytes. md5UTF8 chains
 * getMD5Digest and encodeHex.
 */
package com.lenovo.game.advertise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ToolApi {
	
	public static final int GEMINI_SIM_1 = 0;
	
	public static long getUTCCurrentMillis(){
		Time time=new Time();
		time.setToNow();
		return time.toMillis(false);
	}

	public static boolean hasNetwork(Context mContext) {
		final ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which leads to false.
		final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception, including one from a null argument, yields null instead of propagating. A
	 * 16-byte digest becomes 32 hex characters.
	 */
	public static String md5UTF8(String data) {
		try {
			char[] ch = encodeHex(getMD5Digest().digest(data.getBytes("UTF-8")));
			return new String(ch);
		} catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * A fresh instance is returned on every call, so callers never share digest state. A missing
	 * MD5 provider is turned into an unchecked exception.
	 */
	public static MessageDigest getMD5Digest() {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			return messageDigest;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Could not access MD5 algorithm, fatal error");
		}
	}
	public final static char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Each byte becomes two characters, high nibble first. Masking before the unsigned shift keeps
	 * negative bytes in range: byte -1 gives 0xF0 >>> 4 = 15, then 0x0F, so it becomes "ff".
	 */
	public static char[] encodeHex(byte[] data) {
		final int l = data.length;

		final char[] out = new char[l << 1];

		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS[0x0F & data[i]];
		}
		return out;
	}
	
}
