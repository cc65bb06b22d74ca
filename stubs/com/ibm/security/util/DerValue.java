// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

/**
 * One DER encoded ASN.1 element.
 */
public class DerValue {

    private final ASN1Primitive value;
    private final byte[] encoded;

    /**
     * Parses one DER element; trailing bytes or bad encodings throw IOException.
     */
    public DerValue(byte[] encoded) throws IOException {
        if (encoded == null) {
            throw new IOException("no DER data");
        }
        value = ASN1Primitive.fromByteArray(encoded);
        this.encoded = value.getEncoded(ASN1Encoding.DER);
    }

    /**
     * Returns a stream over the elements of a SEQUENCE or SET; for any other
     * element the stream is empty.
     */
    public DerInputStream getData() {
        ASN1Encodable[] elements;
        if (value instanceof ASN1Sequence) {
            elements = ((ASN1Sequence) value).toArray();
        } else if (value instanceof ASN1Set) {
            elements = ((ASN1Set) value).toArray();
        } else {
            elements = new ASN1Encodable[0];
        }
        return new DerInputStream(elements);
    }

    /**
     * Returns the DER encoding of this element.
     */
    public byte[] toByteArray() {
        return encoded.clone();
    }
}
