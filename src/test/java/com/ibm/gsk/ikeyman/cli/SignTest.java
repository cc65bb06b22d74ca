/*
 * Covers -sign. With the CA from createCA, a request for CN=leaf is issued and its signature,
 * serial, names and validity are checked against root. Then a corrupted request, an unknown label
 * and a PKCS#12 database are each refused with 1.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * -sign of PKCS#10 requests with the CA of a cms database.
 */
public class SignTest extends CommandTest {

    @Test
    public void signIssuesCertificateForTheRequest() throws Exception {
        createCA();
        // -serial_num is read as hex: 1A2B is 6699, which the assertion below compares through
        // BigInteger radix 16.
        X509Certificate certificate = read(signedByCA(keyPair(), "CN=leaf", null, "-expire", "10", "-serial_num", "1A2B"));
        // verify throws if root's key did not sign the certificate, so no assertion is needed.
        certificate.verify(read(file("root.arm")).getPublicKey());
        assertEquals(new BigInteger("1A2B", 16), certificate.getSerialNumber());
        assertEquals("CN=leaf", certificate.getSubjectX500Principal().getName());
        assertEquals("CN=Root,O=Example,C=US", certificate.getIssuerX500Principal().getName());
        // Ten days is 10 × 86,400,000 = 864,000,000 ms. The gap between the validity dates must
        // match exactly.
        assertEquals(10L * 86400000, certificate.getNotAfter().getTime() - certificate.getNotBefore().getTime());
    }

    @Test
    public void signRefusesBadRequestsAndDatabases() throws Exception {
        createCA();
        String request = request(keyPair(), "CN=leaf", null);
        // The armour lines are removed by the regex and the rest is decoded with the MIME decoder,
        // which skips the line breaks inside the base64.
        byte[] der = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(Paths.get(request)))
                .replaceAll("-----[A-Z ]+-----", ""));
        // The last byte of a PKCS#10 request lies in its signature BIT STRING. Flipping one bit
        // keeps the DER layout, so only the signature check can fail.
        der[der.length - 1] ^= 1;
        Files.write(Paths.get(file("bad.der")), der);
        assertEquals(1, fails(cert("-sign", "ca.kdb", "-label", "root", "-file", file("bad.der"), "-target", file("x.arm"))));
        assertEquals(1, fails(cert("-sign", "ca.kdb", "-label", "nobody", "-file", request, "-target", file("x.arm"))));
        run(cert("-create", "db.p12", "-label", "root", "-dn", "CN=Root"));
        // The same request is refused when the CA label lives in a .p12 database.
        assertEquals(1, fails(cert("-sign", "db.p12", "-label", "root", "-file", request, "-target", file("x.arm"))));
    }
}
