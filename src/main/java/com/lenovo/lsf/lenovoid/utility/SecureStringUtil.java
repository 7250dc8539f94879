package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encoding of the account names and values kept in accounts.db. The same text always
 * encodes to the same result (rows are matched by their encoded name); the key is derived from
 * the package that owns the database.
 */
public class SecureStringUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode, Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                ("accounts.db/" + context.getPackageName()).getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }

    public static String encode(String text, Context context) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, context).doFinal(text.getBytes(UTF8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            LenovoIdLog.debugError("SecureStringUtil", "encode", e);
            return null;
        }
    }

    /**
     * Text that was not encoded here comes back unchanged.
     */
    public static String decode(String text, Context context) {
        if (text == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, context).doFinal(Base64.decode(text, Base64.NO_WRAP)),
                    UTF8);
        } catch (Exception e) {
            return text;
        }
    }
}
