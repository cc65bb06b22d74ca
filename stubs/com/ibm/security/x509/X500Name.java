// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * A distinguished name read from its RFC 2253 string form. The RDNs keep the order of
 * the string, so index 0 is the first RDN written (e.g. the CN).
 */
public class X500Name {

    /** Common name, 2.5.4.3. */
    public static final ObjectIdentifier commonName_oid = new ObjectIdentifier("2.5.4.3");
    /** Serial number, 2.5.4.5. */
    public static final ObjectIdentifier serialNumber_oid = new ObjectIdentifier("2.5.4.5");
    /** Country, 2.5.4.6. */
    public static final ObjectIdentifier countryName_oid = new ObjectIdentifier("2.5.4.6");
    /** Locality, 2.5.4.7. */
    public static final ObjectIdentifier localityName_oid = new ObjectIdentifier("2.5.4.7");
    /** State or province, 2.5.4.8. */
    public static final ObjectIdentifier stateName_oid = new ObjectIdentifier("2.5.4.8");
    /** Street address, 2.5.4.9. */
    public static final ObjectIdentifier streetAddress_oid = new ObjectIdentifier("2.5.4.9");
    /** Organization, 2.5.4.10. */
    public static final ObjectIdentifier orgName_oid = new ObjectIdentifier("2.5.4.10");
    /** Organizational unit, 2.5.4.11. */
    public static final ObjectIdentifier orgUnitName_oid = new ObjectIdentifier("2.5.4.11");
    /** Title, 2.5.4.12. */
    public static final ObjectIdentifier title_oid = new ObjectIdentifier("2.5.4.12");
    /** Postal code, 2.5.4.17. */
    public static final ObjectIdentifier postalCode_oid = new ObjectIdentifier("2.5.4.17");
    /** E-mail address, 1.2.840.113549.1.9.1. */
    public static final ObjectIdentifier emailAddress_oid = new ObjectIdentifier("1.2.840.113549.1.9.1");

    private final org.bouncycastle.asn1.x500.RDN[] rdns;

    /**
     * Parses an RFC 2253 name, including "oid=#hex" attributes.
     */
    public X500Name(String name) throws IOException {
        if (name == null) {
            throw new IOException("no name");
        }
        try {
            rdns = new org.bouncycastle.asn1.x500.X500Name(BCStyle.INSTANCE, name).getRDNs();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad name: " + name, e);
        }
    }

    /** Returns the number of RDNs. */
    public int size() {
        return rdns.length;
    }

    /** Returns the RDN at index i. */
    public RDN getRDN(int i) {
        return new RDN(rdns[i]);
    }
}
