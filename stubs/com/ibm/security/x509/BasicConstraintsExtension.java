// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.BasicConstraints;

/**
 * The basic constraints extension (2.5.29.19).
 */
public class BasicConstraintsExtension extends Extension {

    private final boolean ca;
    private final int pathLen;

    /**
     * Builds the extension; it is critical when ca is true. A path length of
     * Integer.MAX_VALUE (or a negative one) means no limit and is not encoded; the
     * path length is only used when ca is true.
     */
    public BasicConstraintsExtension(boolean ca, int pathLen) {
        super(new ObjectIdentifier("2.5.29.19"), ca, encode(ca, pathLen));
        this.ca = ca;
        this.pathLen = ca && pathLen >= 0 ? pathLen : Integer.MAX_VALUE;
    }

    /**
     * Reads the extension from a certificate; used by CertificateExtensions.
     */
    BasicConstraintsExtension(ObjectIdentifier oid, boolean critical, byte[] value) throws IOException {
        super(oid, critical, value);
        BasicConstraints bc;
        try {
            bc = BasicConstraints.getInstance(ASN1Primitive.fromByteArray(value));
        } catch (IllegalArgumentException e) {
            throw new IOException("bad basic constraints: " + e.getMessage(), e);
        }
        ca = bc.isCA();
        BigInteger len = bc.getPathLenConstraint();
        pathLen = len == null || len.bitLength() > 31 ? Integer.MAX_VALUE : len.intValue();
    }

    /**
     * Returns e.g. "CA: true, path length: unlimited" or "CA: false".
     */
    @Override
    public String toString() {
        if (!ca) {
            return "CA: false";
        }
        return "CA: true, path length: " + (pathLen == Integer.MAX_VALUE ? "unlimited" : String.valueOf(pathLen));
    }

    private static byte[] encode(boolean ca, int pathLen) {
        BasicConstraints bc;
        if (ca && pathLen >= 0 && pathLen != Integer.MAX_VALUE) {
            bc = new BasicConstraints(pathLen);
        } else {
            bc = new BasicConstraints(ca);
        }
        try {
            return bc.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
