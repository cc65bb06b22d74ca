/*
 * Creates or adds certificates and checks the exact indented text of -moredetails. This covers the
 * name parts, the key algorithm, each named extension with its ID and critical flag, extensions
 * shown only by OID, and the signature algorithm.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.junit.Test;

/**
 * -moredetails: the fields, every extension and the signature.
 */
public class MoreDetailsTest extends CommandTest {

    @Test
    public void moreDetailsPrintsFieldsAndExtensions() throws Exception {
        run(cert("-create", "db.p12", "-label", "srv", "-dn", "CN=srv,O=Example,PC=12345,C=US",
                "-san_dnsname", "a.example,b.example", "-san_ipaddr", "10.0.0.1", "-ca", "true"));
        String details = run(cert("-moredetails", "db.p12", "-label", "srv"));
        // Passing the output as the assertion message shows the whole printout when the first
        // check fails.
        assertTrue(details, details.contains("Label: srv\n  Certificate\n    Version: X509 V3\n    Serial Number: "));
        assertTrue(details.contains("      Postal Code\n        Type: 2.5.4.17\n        Value: 12345\n"));
        assertTrue(details.contains("      Algorithm: 1.2.840.113549.1.1.1\n      Parameters: null\n"));
        // several alternative names: one a line, the later ones under the first value
        assertTrue(details.contains("        Value: IPAddress: 10.0.0.1\n               DNSName: a.example\n"
                + "               DNSName: b.example\n"));
        // -ca true gives a basic constraints extension marked critical.
        assertTrue(details.contains("      Basic Constraints\n        Extension ID: 2.5.29.19\n        Critical: true\n"));
        assertTrue(details.contains("  Signature Algorithm\n    Algorithm: 1.2.840.113549.1.1.11\n"));
        // An unknown label fails with help 189.
        assertEquals(189, fails(cert("-moredetails", "db.p12", "-label", "nobody")));
    }

    @Test
    public void moreDetailsPrintsKeyIdentifierAndUnnamedExtensions() throws Exception {
        createCA();
        // The CA copies these requested extensions into the signed certificate. They are a key
        // identifier of bytes 1, 2 and 0x3A, a critical key usage limited to digitalSignature, and
        // a private OID with a UTF-8 value.
        Extensions requested = new Extensions(new Extension[] {
            new Extension(Extension.subjectKeyIdentifier, false, new SubjectKeyIdentifier(new byte[] {1, 2, 0x3A}).getEncoded()),
            new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature).getEncoded()),
            new Extension(new ASN1ObjectIdentifier("1.2.3.4"), false, new DERUTF8String("note").getEncoded())});
        // The leaf has no private key in db.p12. Only its certificate is added from the signed
        // file.
        run(cert("-add", "db.p12", "-label", "leaf", "-file", signedByCA(keyPair(), "CN=leaf", requested)));
        String details = run(cert("-moredetails", "db.p12", "-label", "leaf"));
        // The identifier bytes are printed as upper-case hex pairs separated by spaces.
        assertTrue(details, details.contains("      Subject Key Identifier\n        Extension ID: 2.5.29.14\n"
                + "        Critical: false\n        Value: 01 02 3A\n"));
        // digitalSignature is the top bit of the first key usage byte, so it is printed as 0x80.
        assertTrue(details.contains("      Key Usage\n        Extension ID: 2.5.29.15\n        Critical: true\n"
                + "        Value: KeyUsage: 0x80\n"));
        // an extension the switch does not name is shown by its OID, without a value
        assertTrue(details.contains("      1.2.3.4\n        Extension ID: 1.2.3.4\n        Critical: false\n"
                + "        Value: \n"));
    }
}
