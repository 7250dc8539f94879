/*
 * Turns a hex string into bytes and decrypts them with AES under a UTF-8 key, returning the
 * plaintext as a UTF-8 string. decryptHex chains hexToBytes into decryptAes and hands back its own
 * input only when hex parsing throws; a failed decryption comes back as null from decryptAes.
 */
package app.pay.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String decryptHex(String content) {
        try {
            return decryptAes(hexToBytes(content), "");
        } catch (Exception e) {
            return content;
        }
    }

    public static String decryptAes(byte[] data, String key) {
        try {
            // 还原密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            // 实例化
            Cipher cipher = Cipher.getInstance("AES");
            // 初始化为解密模式
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 执行解密操作
            return new String(cipher.doFinal(data), "utf-8");
        } catch (Exception e) {
        }
        // Reached only after an exception inside the try, which is discarded without logging.
        return null;
    }

    public static byte[] hexToBytes(String hexStr) {
        // length / 2 rounds down, so an odd-length string drops its last character; e.g. "a1f"
        // yields a single byte from "a1".
        byte[] contentBytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < contentBytes.length; i++) {
            int j = i * 2;
            // Integer.valueOf reads two hex digits as 0..255 and byteValue keeps the low 8 bits,
            // so "ff" becomes -1; a non-hex pair throws NumberFormatException.
            contentBytes[i] = Integer.valueOf(hexStr.substring(j, j + 2), 16).byteValue();
        }
        return contentBytes;
    }

}
