// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;

/**
 * One relative distinguished name: one or more attribute values.
 */
public class RDN {

    private final AttributeTypeAndValue[] avas;

    /**
     * Wraps a parsed RDN; used by X500Name.
     */
    RDN(org.bouncycastle.asn1.x500.RDN rdn) {
        avas = rdn.getTypesAndValues();
    }

    /** Returns the number of attribute values. */
    public int size() {
        return avas.length;
    }

    /** Returns the attribute value at index j. */
    public AVA getAVA(int j) {
        return new AVA(avas[j]);
    }
}
