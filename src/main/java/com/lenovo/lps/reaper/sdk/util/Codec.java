package com.lenovo.lps.reaper.sdk.util;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-way encodings of device ids, so raw ids are not stored: a stable lowercase hex digest.
 */
public class Codec {

    /** SHA-256 of the id; null stays null. */
    public static String encodeId(String id) {
        if (id == null) {
            return null;
        }
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(id.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** HMAC-SHA256 of the value under the key; null stays null. */
    public static String encodeWithKey(String value, String key) {
        if (value == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return hex(mac.doFinal(value.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
