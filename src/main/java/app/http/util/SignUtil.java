package app.http.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * Signing of the game server's parameters ("RSA2"). Keys are Base64: a PKCS#8 private key for
 * sign, an X.509 public key for encrypt. With a blank key (the settings ship blank) sign gives
 * "" and encrypt gives the text unchanged, so requests still go out, unsigned.
 */
public class SignUtil {

    /** Keys in ascending order, pairs with an empty value left out: a=1&b=2. */
    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }

    /** SHA256withRSA over the UTF-8 content, Base64; "" for a blank key or a failure. */
    public static String sign(String content, String key) {
        if (TextUtils.isEmpty(key) || content == null) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** RSA (PKCS#1 padding) with the public key, Base64; the text itself for a blank key. */
    public static String encrypt(String plain, String key) throws Exception {
        if (TextUtils.isEmpty(key) || plain == null) {
            return plain;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
