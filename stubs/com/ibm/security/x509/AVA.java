// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.util.encoders.Hex;

/**
 * One attribute type and value of a distinguished name.
 */
public class AVA {

    private final AttributeTypeAndValue ava;

    /**
     * Wraps a parsed attribute; used by RDN.
     */
    AVA(AttributeTypeAndValue ava) {
        this.ava = ava;
    }

    /** Returns the attribute type. */
    public ObjectIdentifier getOID() {
        return new ObjectIdentifier(ava.getType().getId());
    }

    /**
     * Returns the plain string value; a value that is not a string is given as
     * "#" and the hex of its DER encoding.
     */
    public String getValue() {
        ASN1Encodable value = ava.getValue();
        if (value instanceof ASN1String) {
            return ((ASN1String) value).getString();
        }
        try {
            return "#" + Hex.toHexString(value.toASN1Primitive().getEncoded(ASN1Encoding.DER));
        } catch (IOException e) {
            return value.toString();
        }
    }

    /** Returns "oid=value". */
    @Override
    public String toString() {
        return ava.getType().getId() + "=" + getValue();
    }
}
