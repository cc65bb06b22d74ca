// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;

/**
 * Reads the elements of a constructed DER value one after the other.
 */
public class DerInputStream {

    private final ASN1Encodable[] elements;
    private int next;

    /**
     * Creates a stream over the given elements; used by DerValue.getData().
     */
    DerInputStream(ASN1Encodable[] elements) {
        this.elements = elements;
    }

    /**
     * Reads the next element; throws IOException when none is left.
     */
    public DerValue getDerValue() throws IOException {
        if (next >= elements.length) {
            throw new IOException("no more DER elements");
        }
        return new DerValue(elements[next++].toASN1Primitive().getEncoded(ASN1Encoding.DER));
    }
}
