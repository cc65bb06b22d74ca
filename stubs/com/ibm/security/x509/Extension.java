// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.util.encoders.Hex;

/**
 * One certificate extension: its OID, criticality and DER value.
 */
public class Extension {

    private final ObjectIdentifier oid;
    private final boolean critical;
    private final byte[] value;

    /**
     * Creates an extension; value is the DER content of the extnValue OCTET STRING.
     */
    Extension(ObjectIdentifier oid, boolean critical, byte[] value) {
        this.oid = oid;
        this.critical = critical;
        this.value = value.clone();
    }

    /** Returns the extension OID. */
    public ObjectIdentifier getExtensionId() {
        return oid;
    }

    /** Returns whether the extension is critical. */
    public boolean isCritical() {
        return critical;
    }

    /** Returns the DER bytes inside the extnValue OCTET STRING. */
    public byte[] getExtensionValue() {
        return value.clone();
    }

    /**
     * Returns the value as readable text; a value that does not parse is shown in hex.
     */
    @Override
    public String toString() {
        // Unlike the library's Extension.toString, which starts with the OID and criticality, this
        // stub gives only the decoded value. Any value that fails to parse or convert, for a known
        // OID or not, falls back to hex in the catch below rather than throwing.
        try {
            ASN1Primitive parsed = ASN1Primitive.fromByteArray(value);
            switch (oid.toString()) {
                case "2.5.29.15":
                    return KeyUsage.getInstance(parsed).toString();
                case "2.5.29.37":
                    List<String> purposes = new ArrayList<>();
                    for (KeyPurposeId id : ExtendedKeyUsage.getInstance(parsed).getUsages()) {
                        purposes.add(id.toString());
                    }
                    return "ExtendedKeyUsage: " + String.join(", ", purposes);
                case "2.5.29.35":
                    return AuthorityKeyIdentifier.getInstance(parsed).toString();
                case "2.5.29.31":
                    List<String> points = new ArrayList<>();
                    for (DistributionPoint point : CRLDistPoint.getInstance(parsed).getDistributionPoints()) {
                        DistributionPointName where = point.getDistributionPoint();
                        if (where != null && where.getType() == DistributionPointName.FULL_NAME) {
                            for (org.bouncycastle.asn1.x509.GeneralName name
                                    : org.bouncycastle.asn1.x509.GeneralNames.getInstance(where.getName()).getNames()) {
                                points.add(new GeneralName(name).toString());
                            }
                        } else {
                            points.add(ASN1Dump.dumpAsString(point, true).trim());
                        }
                    }
                    return "CRLDistPoint: " + String.join(", ", points);
                case "2.5.29.32":
                    return CertificatePolicies.getInstance(parsed).toString();
                case "1.3.6.1.5.5.7.1.1":
                    List<String> access = new ArrayList<>();
                    for (AccessDescription desc : AuthorityInformationAccess.getInstance(parsed).getAccessDescriptions()) {
                        access.add(desc.getAccessMethod().getId() + " " + new GeneralName(desc.getAccessLocation()));
                    }
                    return "AuthorityInfoAccess: " + String.join(", ", access);
                default:
                    return ASN1Dump.dumpAsString(parsed, true).trim();
            }
        } catch (IOException | RuntimeException e) {
            return Hex.toHexString(value);
        }
    }
}
