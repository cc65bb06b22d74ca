// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.util.encoders.Hex;

/**
 * The subject key identifier extension (2.5.29.14).
 */
public class SubjectKeyIdentifierExtension extends Extension {

    private final byte[] keyId;

    /**
     * Reads the extension from a certificate; used by CertificateExtensions.
     */
    SubjectKeyIdentifierExtension(ObjectIdentifier oid, boolean critical, byte[] value) throws IOException {
        super(oid, critical, value);
        try {
            keyId = SubjectKeyIdentifier.getInstance(ASN1Primitive.fromByteArray(value)).getKeyIdentifier();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad subject key identifier: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the named part; "key_id" gives the key identifier bytes. Other names
     * throw IOException.
     */
    public Object get(String name) throws IOException {
        if ("key_id".equals(name)) {
            return keyId.clone();
        }
        throw new IOException("unsupported attribute: " + name);
    }

    /**
     * Returns the key identifier in hex.
     */
    @Override
    public String toString() {
        return "KeyIdentifier: " + Hex.toHexString(keyId);
    }
}
