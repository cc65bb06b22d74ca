/*
 * Wraps one X509Certificate and exposes its version, encoding, validity dates, issuer and subject
 * as DNItem values, signature algorithm OID and a SHA-1 fingerprint. Every getter reads the
 * wrapped certificate on each call; nothing is cached.
 */
package com.ibm.gsk.ikeyman.basic;

import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * CertificateItem.java
 *
 * Description:
 *
 * One X.509 certificate of a key database entry.
 */
public class CertificateItem {

    private final X509Certificate certificate;

    public CertificateItem(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public int getVersion() {
        return certificate.getVersion();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return certificate.getEncoded();
    }

    public Date getValidNotBefore() {
        return certificate.getNotBefore();
    }

    public Date getValidNotAfter() {
        return certificate.getNotAfter();
    }

    public DNItem getIssuer() {
        return DNItem.fromPrincipal(certificate.getIssuerX500Principal());
    }

    public DNItem getSubject() {
        return DNItem.fromPrincipal(certificate.getSubjectX500Principal());
    }

    /**
     * Returns the SHA-1 fingerprint as colon separated hex, or null when the
     * certificate can not be encoded.
     */
    public String getFingerPrint() {
        try {
            StringBuilder text = new StringBuilder();
            // SHA-1 over the DER encoding gives 20 bytes, so the result is 20 two-digit uppercase
            // hex pairs joined by colons, 59 characters in all. The colon is added before every
            // pair except the first.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
                text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getSigAlgorithmIdOID() {
        return certificate.getSigAlgOID();
    }
}
