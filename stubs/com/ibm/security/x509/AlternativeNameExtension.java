// Part of the stand-ins for the library's alternative name extensions; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * An alternative name extension: the GeneralNames of its value, given by get(part).
 */
abstract class AlternativeNameExtension extends Extension {

    private final String part;
    private final GeneralNames names = new GeneralNames();

    AlternativeNameExtension(ObjectIdentifier oid, boolean critical, byte[] value, String part) throws IOException {
        super(oid, critical, value);
        this.part = part;
        try {
            for (org.bouncycastle.asn1.x509.GeneralName name
                    : org.bouncycastle.asn1.x509.GeneralNames.getInstance(ASN1Primitive.fromByteArray(value)).getNames()) {
                names.add(new GeneralName(name));
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("bad alternative name: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the names for the part of this extension; other parts throw IOException.
     */
    public Object get(String name) throws IOException {
        if (part.equals(name)) {
            return names;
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
