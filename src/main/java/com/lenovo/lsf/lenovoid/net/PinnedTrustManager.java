/*
 * An X509TrustManager whose server check accepts a chain only if it links correctly, every
 * certificate is within its validity period, at least one certificate's first subject-name part
 * ends with one of two fixed domain suffixes, and at least one other certificate's SHA-256
 * fingerprint appears in the list held by CertConfig. A certificate that matches a suffix is never
 * hashed, so the fingerprint match must come from a different certificate in the chain.
 * getAcceptedIssuers reports an empty list.
 */
package com.lenovo.lsf.lenovoid.net;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string) {}
    
    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        // A null or empty chain is rejected before any other check.
        if (xcs == null) {
            throw new CertificateException();
        }
        
        boolean domain_flag = false;//只要有一个证书的主题名以受信域名结尾就为true
        boolean signature_flag = false;//只要有一个其他证书的哈希数值与本地事先存的数值匹配就为true

        ArrayList<String> listSign = new ArrayList<String>();
        
        if(xcs.length == 0){
            throw new CertificateException();
        }

        // Link checks run first, so a broken chain fails before any validity or name test.
        verifyChain(xcs);
        
        for (X509Certificate certificate : xcs) {
            
            // An expired or not-yet-valid certificate throws straight out of this method, because
            // this call sits outside the try below.
            certificate.checkValidity();//验证证书是否在有效期
            
            //验证域名信息
            try {
                
                Principal p = certificate.getSubjectDN();
                String dnName = p.getName();
                
                if(TextUtils.isEmpty(dnName)){
                    continue;
                }

                // Only the text before the first comma of the subject name is compared with the
                // suffixes.
                String[] tmpSplitStr = dnName.split(",");
                if(tmpSplitStr == null){
                    continue;
                }
                
                if(tmpSplitStr.length == 0){
                    continue;
                }
                
                if(tmpSplitStr[0].endsWith("vendor.example") || tmpSplitStr[0].endsWith("account.example")){
                    domain_flag = true;
                }else{
                    //将该证书的编码进行sha256哈希得到哈希的数值进行存储
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
                    // The DER encoding is hashed and written as lowercase hex with two digits per
                    // byte: byte 0x05 becomes 05 and byte 0xff becomes ff, so each digest gives 64
                    // characters.
                    byte[] buffer = messageDigest.digest(certificate.getEncoded());
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<buffer.length;i++){
                        if ((buffer[i] & 0xff) < 0x10) {
                            sb.append("0");
                        }
                        sb.append(Long.toString(buffer[i] & 0xff, 16));
                    }
                    listSign.add(sb.toString());
                }
            }catch (Exception e) {
                // A failure here is only logged, and that certificate then adds neither a domain
                // match nor a fingerprint.
                LenovoIdLog.logError("HttpUtil", e.toString());
            }
        }
        
        //判断证书的哈希数值
        if (CertConfig.getInstance() != null && CertConfig.getInstance().serialNumber != null) {
            // Entries of serialNumber are compared as whole strings with the hex fingerprints, and
            // one entry found in listSign is enough.
            for(int i=0;i<CertConfig.getInstance().serialNumber.size();i++){
                if(listSign.contains(CertConfig.getInstance().serialNumber.get(i))){
                    signature_flag = true;
                }
            }
        }
        
        // Both the domain match and the fingerprint match are required; either one alone fails
        // with CERT_INVALID.
        if(signature_flag == false || domain_flag == false){
            throw new CertificateException("CERT_INVALID");
        }
        
    }

    private static void verifyChain(X509Certificate[] xcs) throws CertificateException {
        // The chain must be ordered leaf first: each certificate's issuer must equal the next
        // one's subject, and its signature must verify with the next one's public key.
        for (int i = 0; i < xcs.length - 1; i++) {
            if (xcs[i] == null || xcs[i + 1] == null
                    || !xcs[i].getIssuerX500Principal().equals(xcs[i + 1].getSubjectX500Principal())) {
                throw new CertificateException("CERT_INVALID");
            }
            try {
                xcs[i].verify(xcs[i + 1].getPublicKey());
            } catch (GeneralSecurityException e) {
                throw new CertificateException("CERT_INVALID", e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no issuers are advertised.
        LenovoIdLog.logInfo("HttpUtil", "X509Certificate");
        return new X509Certificate[0];
    }

}
