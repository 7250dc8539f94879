/*
 * Passes signing calls straight through to RsaSigner with the same arguments.
 */
package app.pay.crypto;

public class SignFacade {
    public static String sign(String content, String privateKey, String inputCharset) {
        return RsaSigner.sign(content, privateKey, inputCharset);
    }
}
