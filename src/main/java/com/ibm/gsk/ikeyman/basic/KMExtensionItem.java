/*
 * Pairs a type code with an untyped value. createNewSelfSignedCertificate casts the value
 * according to the code: a String for name tags, an extension object for Integer.MIN_VALUE. A
 * mismatched pair therefore fails there with ClassCastException.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KMExtensionItem.java
 *
 * Description:
 *
 * One extension value of a new certificate: a subject alternative name whose
 * type is its GeneralName tag (1 e-mail, 2 DNS name, 7 IP address), or with
 * the type Integer.MIN_VALUE a ready com.ibm.security.x509.Extension.
 */
public class KMExtensionItem {

    private final int type;
    private final Object value;

    public KMExtensionItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
