package app.auth;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Client-side password step applied before the password leaves the device (the login request
 * applies it twice and says so with passwordEncryptionType=1): lowercase hex SHA-256 of the UTF-8
 * text, so the plain password is never sent.
 */
public class PasswordEncryptor {

    public static final PasswordEncryptor instance = new PasswordEncryptor();

    public static PasswordEncryptor getInstance() {
        return instance;
    }

    public String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
