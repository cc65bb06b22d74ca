// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.DerValue;

import java.io.IOException;
import java.security.cert.CertificateException;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.TBSCertificate;

/**
 * The to-be-signed part of a certificate; only its extensions are offered.
 */
public class X509CertInfo {

    private final CertificateExtensions extensions;

    /**
     * Parses a TBSCertificate SEQUENCE.
     */
    public X509CertInfo(DerValue tbsCertificate) throws IOException, CertificateException {
        if (tbsCertificate == null) {
            throw new CertificateException("no TBSCertificate");
        }
        TBSCertificate tbs;
        try {
            tbs = TBSCertificate.getInstance(ASN1Primitive.fromByteArray(tbsCertificate.toByteArray()));
        } catch (IllegalArgumentException e) {
            throw new CertificateException("bad TBSCertificate: " + e.getMessage(), e);
        }
        extensions = tbs.getExtensions() == null ? null : new CertificateExtensions(tbs.getExtensions());
    }

    /**
     * Returns the named part; "extensions" gives the CertificateExtensions, or null when
     * the certificate has none. Other names throw IOException.
     */
    public Object get(String name) throws IOException, CertificateException {
        if ("extensions".equals(name)) {
            return extensions;
        }
        throw new IOException("unsupported certificate attribute: " + name);
    }
}
