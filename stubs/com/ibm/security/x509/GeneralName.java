// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import java.io.IOException;
import java.net.InetAddress;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.OtherName;
import org.bouncycastle.util.encoders.Hex;

/**
 * One general name: an e-mail address, DNS name, directory name, URI, IP address etc.
 */
public class GeneralName {

    private final org.bouncycastle.asn1.x509.GeneralName name;

    /**
     * Wraps a parsed general name; used by the alternative name extensions.
     */
    GeneralName(org.bouncycastle.asn1.x509.GeneralName name) {
        this.name = name;
    }

    /**
     * Returns the GeneralName CHOICE tag: 0 otherName, 1 rfc822Name, 2 dNSName,
     * 3 x400Address, 4 directoryName, 5 ediPartyName, 6 URI, 7 iPAddress, 8 registeredID.
     */
    public int getType() {
        return name.getTagNo();
    }

    /**
     * Returns the name as text, e.g. "DNSName: a.example"; a directory name is given
     * without a prefix.
     */
    @Override
    public String toString() {
        ASN1Encodable value = name.getName();
        switch (name.getTagNo()) {
            case org.bouncycastle.asn1.x509.GeneralName.rfc822Name:
                return "RFC822Name: " + ((ASN1String) value).getString();
            case org.bouncycastle.asn1.x509.GeneralName.dNSName:
                return "DNSName: " + ((ASN1String) value).getString();
            case org.bouncycastle.asn1.x509.GeneralName.directoryName:
                return org.bouncycastle.asn1.x500.X500Name.getInstance(value).toString();
            case org.bouncycastle.asn1.x509.GeneralName.uniformResourceIdentifier:
                return "URIName: " + ((ASN1String) value).getString();
            case org.bouncycastle.asn1.x509.GeneralName.iPAddress:
                return "IPAddress: " + ipText(ASN1OctetString.getInstance(value).getOctets());
            case org.bouncycastle.asn1.x509.GeneralName.registeredID:
                return "OID: " + ASN1ObjectIdentifier.getInstance(value).getId();
            case org.bouncycastle.asn1.x509.GeneralName.x400Address:
                return "X400Address: " + dump(value);
            case org.bouncycastle.asn1.x509.GeneralName.ediPartyName:
                return "EDIPartyName: " + dump(value);
            default:
                OtherName other = OtherName.getInstance(value);
                ASN1Encodable otherValue = other.getValue();
                return other.getTypeID().getId() + "="
                        + (otherValue instanceof ASN1String ? ((ASN1String) otherValue).getString() : dump(otherValue));
        }
    }

    private static String ipText(byte[] address) {
        try {
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (IOException e) {
            return Hex.toHexString(address);
        }
    }

    private static String dump(ASN1Encodable value) {
        return ASN1Dump.dumpAsString(value, true).trim().replaceAll("\\s*\\n\\s*", " ");
    }
}
