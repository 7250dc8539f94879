package com.lenovo.payplussdk.http;

import android.text.TextUtils;

import app.pay.crypto.Base64Util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * RSA2 (SHA256withRSA) signature of PayPlus parameters: the non-empty parameters other than
 * sign, sorted by key, joined as k=v&amp;k=v, signed with the merchant's PKCS#8 key, base64.
 * Returns null without a usable key (the request then goes unsigned).
 */
public class SignUtils {

    public static String content(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public static String sign(RequestParams params, String privateKey) {
        if (TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKey))));
            signature.update(content(params).getBytes("utf-8"));
            return Base64Util.encode(signature.sign());
        } catch (Exception e) {
            HttpLog.log("sign failed " + e);
            return null;
        }
    }
}
