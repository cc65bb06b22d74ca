// Stand-in for the library class of this name; the ASN.1 work of the x509 stand-ins is
// handed on to BouncyCastle, while this class reads the certificate with the JDK's
// X.509 CertificateFactory.
package com.ibm.security.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * An X.509 certificate read from its encoded form.
 */
public class X509CertImpl {

    private final X509Certificate cert;

    /**
     * Reads a DER (or PEM) encoded certificate.
     */
    public X509CertImpl(byte[] encoded) throws CertificateException {
        if (encoded == null) {
            throw new CertificateException("no certificate data");
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** Returns the version, 1 to 3. */
    public int getVersion() {
        return cert.getVersion();
    }

    /** Returns the serial number. */
    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    /** Returns the issuer as an X500Principal; its getName() is in RFC 2253 form. */
    public Principal getIssuerDN() {
        return cert.getIssuerX500Principal();
    }

    /** Returns the subject as an X500Principal; its getName() is in RFC 2253 form. */
    public Principal getSubjectDN() {
        return cert.getSubjectX500Principal();
    }

    /** Returns the start of the validity period. */
    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    /** Returns the end of the validity period. */
    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    /** Returns the subject public key. */
    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    /** Returns the DER encoding of the certificate. */
    public byte[] getEncoded() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    /** Returns the signature algorithm name, e.g. "SHA256withRSA". */
    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    /** Returns the signature bits. */
    public byte[] getSignature() {
        return cert.getSignature();
    }
}
