// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

/**
 * An algorithm identifier: an OID and optional parameters.
 */
public class AlgorithmId {

    private final AlgorithmIdentifier id;

    private AlgorithmId(AlgorithmIdentifier id) {
        this.id = id;
    }

    /**
     * Parses an AlgorithmIdentifier SEQUENCE.
     */
    public static AlgorithmId parse(DerValue v) throws IOException {
        if (v == null) {
            throw new IOException("no algorithm identifier");
        }
        try {
            return new AlgorithmId(AlgorithmIdentifier.getInstance(ASN1Primitive.fromByteArray(v.toByteArray())));
        } catch (IllegalArgumentException e) {
            throw new IOException("bad algorithm identifier: " + e.getMessage(), e);
        }
    }

    /**
     * Finds the identifier of a signature algorithm by name, e.g. "SHA256withRSA".
     */
    public static AlgorithmId get(String algName) throws IOException {
        try {
            return new AlgorithmId(new DefaultSignatureAlgorithmIdentifierFinder().find(algName));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IOException("unknown algorithm: " + algName, e);
        }
    }

    /** Returns the algorithm OID. */
    public ObjectIdentifier getOID() {
        return new ObjectIdentifier(id.getAlgorithm().getId());
    }

    /**
     * Returns the parameters object, or null when they are absent or ASN.1 NULL.
     */
    public Object getAlgParameters() {
        ASN1Encodable params = id.getParameters();
        if (params == null || params.toASN1Primitive() instanceof ASN1Null) {
            return null;
        }
        return params;
    }

    /**
     * Returns the DER encoding of the parameters, or null when they are absent.
     */
    public byte[] getParameters() throws IOException {
        ASN1Encodable params = id.getParameters();
        return params == null ? null : params.toASN1Primitive().getEncoded(ASN1Encoding.DER);
    }
}
