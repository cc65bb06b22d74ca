// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * The subject alternative name extension (2.5.29.17).
 */
public class SubjectAlternativeNameExtension extends Extension {

    private final GeneralNames names = new GeneralNames();

    /**
     * Reads the extension from a certificate; used by CertificateExtensions.
     */
    SubjectAlternativeNameExtension(ObjectIdentifier oid, boolean critical, byte[] value) throws IOException {
        super(oid, critical, value);
        try {
            for (org.bouncycastle.asn1.x509.GeneralName name
                    : org.bouncycastle.asn1.x509.GeneralNames.getInstance(ASN1Primitive.fromByteArray(value)).getNames()) {
                names.add(new GeneralName(name));
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("bad subject alternative name: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the named part; "subject_name" gives a copy of the GeneralNames. Other names
     * throw IOException.
     */
    public Object get(String name) throws IOException {
        if ("subject_name".equals(name)) {
            GeneralNames copy = new GeneralNames();
            copy.addAll(names);
            return copy;
        }
        throw new IOException("unsupported attribute: " + name);
    }

    /**
     * Returns the names, e.g. "[DNSName: a.example, IPAddress: 10.0.0.1]".
     */
    @Override
    public String toString() {
        return names.toString();
    }
}
