// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An ASN.1 object identifier, compared by value.
 */
public class ObjectIdentifier {

    private final ASN1ObjectIdentifier oid;

    /**
     * Creates an object identifier from its dotted form, e.g. "2.5.4.3".
     */
    public ObjectIdentifier(String dotted) {
        oid = new ASN1ObjectIdentifier(dotted);
    }

    /**
     * Returns the dotted form.
     */
    @Override
    public String toString() {
        return oid.getId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectIdentifier && oid.equals(((ObjectIdentifier) other).oid);
    }

    @Override
    public int hashCode() {
        return oid.hashCode();
    }
}
