/*
 * Holds a distinguished name as eight fixed attribute slots plus free text for any other
 * attributes. fromPrincipal fills the slots from a certificate name. toX500Name builds the issuer
 * and subject of a new certificate from the slots, and toStringWithoutTag gives display text. All
 * three index values by position, so TYPES and the constructor's parameter order must stay
 * aligned.
 */
package com.ibm.gsk.ikeyman.basic;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

/**
 * DNItem.java
 *
 * Description:
 *
 * A distinguished name: common name, organizational unit, organization,
 * locality, state, postal code, country, e-mail address and any other
 * attributes as options ("type=value" joined by ", ").
 */
public class DNItem {

    // the attribute types in the order of the constructor
    private static final ASN1ObjectIdentifier[] TYPES = {BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L,
            BCStyle.ST, BCStyle.POSTAL_CODE, BCStyle.C, BCStyle.EmailAddress};

    /**
     * One entry per TYPES slot; a null or empty entry means the attribute is absent.
     */
    private final String[] values;
    /**
     * Extra attributes as "type=value" pairs joined by ", ", or null when there are none.
     */
    private final String options;

    public DNItem(String cn, String ou, String o, String l, String st, String zip, String c, String email,
            String options) {
        this.values = new String[] {cn, ou, o, l, st, zip, c, email};
        this.options = options;
    }

    /**
     * Reads the attributes of an X.500 name.
     */
    static DNItem fromPrincipal(X500Principal principal) {
        // Each slot keeps the first value of its type that is found.
        String[] found = new String[TYPES.length];
        String others = null;
        for (RDN rdn : X500Name.getInstance(principal.getEncoded()).getRDNs()) {
            for (AttributeTypeAndValue ava : rdn.getTypesAndValues()) {
                // IETFUtils renders the ASN.1 value as string text, escaping special characters
                // such as commas.
                String value = IETFUtils.valueToString(ava.getValue());
                int i = Arrays.asList(TYPES).indexOf(ava.getType());
                // A repeated attribute, such as a second OU, goes to the options text instead of
                // overwriting the first value. Any type not in TYPES also goes there.
                if (i >= 0 && found[i] == null) {
                    found[i] = value;
                } else {
                    String other = BCStyle.INSTANCE.oidToDisplayName(ava.getType());
                    other = (other == null ? ava.getType().getId() : other) + "=" + value;
                    others = others == null ? other : others + ", " + other;
                }
            }
        }
        return new DNItem(found[0], found[1], found[2], found[3], found[4], found[5], found[6], found[7], others);
    }

    /**
     * Returns the common name, or null.
     */
    String getCommonName() {
        return values[0];
    }

    /**
     * Returns the name with the attributes it holds, country first.
     */
    X500Name toX500Name() {
        X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        // Counting down adds email, C, postal code, ST, L, O, OU and CN in that order, so the
        // country comes first and the common name last. Null and empty slots are skipped, and the
        // options text is not added to the name.
        for (int i = TYPES.length - 1; i >= 0; i--) {
            if (values[i] != null && values[i].length() > 0) {
                builder.addRDN(TYPES[i], values[i]);
            }
        }
        return builder.build();
    }

    /**
     * Returns the values this name holds without their attribute tags, joined
     * by ", ".
     */
    public String toStringWithoutTag() {
        // Values follow the TYPES order. For example, CN "web", O "Org" and options "DC=x" give
        // "web, Org, DC=x".
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (value != null && value.length() > 0) {
                text.append(text.length() > 0 ? ", " : "").append(value);
            }
        }
        if (options != null && options.length() > 0) {
            text.append(text.length() > 0 ? ", " : "").append(options);
        }
        return text.toString();
    }
}
