/*
 * Before each test, a PKCS#12 database db.p12 is built holding a personal certificate srv, the CA
 * certificate root read from root.arm and a certificate leaf issued by the CA. Each test then
 * drives one action through run or fails and checks the printed text, the files written or the
 * failure code. createCA also leaves ca.kdb behind, which the tests use as a cms database whose
 * root is a personal certificate.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * -list, -details, -extract and -delete on a database with a personal, a CA
 * and a site certificate.
 */
public class ReadActionsTest extends CommandTest {

    @Before
    public void database() throws Exception {
        // Must come before the -add steps, because they read root.arm and ask signedByCA for a
        // CA-issued certificate.
        createCA();
        // The 10-day expiry puts srv inside the 30-day window that the -expiry test checks.
        run(cert("-create", "db.p12", "-label", "srv", "-dn", "CN=srv,O=Example", "-expire", "10"));
        run(cert("-add", "db.p12", "-label", "root", "-file", file("root.arm")));
        run(cert("-add", "db.p12", "-label", "leaf", "-file", signedByCA(keyPair(), "CN=leaf", null)));
    }

    @Test
    public void listSplitsPersonalCaAndSite() throws Exception {
        // labels drops the heading line, so only the labels are compared. The expected order lists
        // root and leaf before srv, so any change in listing order breaks these strings.
        assertEquals("   root\n   leaf\n   srv\n", labels(run(cert("-list", "db.p12"))));
        assertEquals("   srv\n", labels(run(cert("-list", "db.p12", "personal"))));
        assertEquals("   root\n", labels(run(cert("-list", "db.p12", "CA"))));
        assertEquals("   leaf\n", labels(run(cert("-list", "db.p12", "site"))));
        // a cms database has no site list
        assertEquals(1, fails(cert("-list", "ca.kdb", "site")));
    }

    @Test
    public void listExpiryShowsCertificatesExpiringWithinTheDays() throws Exception {
        // srv, which expires in 10 days, must appear with its Validity block, while root must not.
        // The test therefore relies on root lasting longer than 30 days.
        String soon = run(cert("-list", "db.p12", "-expiry", "30"));
        assertTrue(soon.contains("   srv\n      Validity\n"));
        assertFalse(soon.contains("root"));
        // A day count of -1 still lists root with its Validity block.
        assertTrue(run(cert("-list", "db.p12", "-expiry", "-1")).contains("   root\n      Validity\n"));
    }

    @Test
    public void detailsPrintsTheCertificate() throws Exception {
        String details = run(cert("-details", "db.p12", "-label", "leaf"));
        // Passing details as the message shows the whole output when the match fails. The OID
        // checked below is the well-known one for SHA-256 with RSA.
        assertTrue(details, details.contains("Label: leaf\nKey Size: 2048\nVersion: X509 V3\nSerial Number: "));
        assertTrue(details.contains("Issued By: Root, Example, US\nSubject: leaf\n"));
        assertTrue(details.contains("Signature Algorithm: 1.2.840.113549.1.1.11\nTrust Status: enabled"));
        // An unknown label on -details must end with 189, unlike -extract and -delete, which end
        // with 1.
        assertEquals(189, fails(cert("-details", "db.p12", "-label", "nobody")));
    }

    @Test
    public void extractWritesPemOrDer() throws Exception {
        run(cert("-extract", "db.p12", "-label", "root", "-target", file("root.pem")));
        run(cert("-extract", "db.p12", "-label", "root", "-target", file("root.der"), "-format", "binary"));
        assertTrue(new String(Files.readAllBytes(Paths.get(file("root.pem")))).startsWith("-----BEGIN CERTIFICATE-----\n"));
        // The binary output must equal the DER encoding of root.arm byte for byte.
        assertArrayEquals(read(file("root.arm")).getEncoded(), Files.readAllBytes(Paths.get(file("root.der"))));
        assertEquals(1, fails(cert("-extract", "db.p12", "-label", "nobody", "-target", file("x.pem"))));
    }

    @Test
    public void deleteRemovesTheLabel() throws Exception {
        run(cert("-delete", "db.p12", "-label", "leaf"));
        assertEquals("   root\n   srv\n", labels(run(cert("-list", "db.p12"))));
        // The second delete of the same label must fail because the entry is already gone.
        assertEquals(1, fails(cert("-delete", "db.p12", "-label", "leaf")));
    }

    @Test
    public void wrongPasswordAndMissingDatabaseFail() throws Exception {
        String[] wrong = cert("-list", "db.p12");
        // Overwrites argument index 5. The test relies on cert placing the password there for a
        // two-word action.
        wrong[5] = "wrong";
        assertEquals(1, fails(wrong));
        // a missing file starts an empty database, which lists nothing and is not written
        assertEquals(1, fails(cert("-list", "new.kdb")));
        assertFalse(new File(file("new.kdb")).exists());
    }

    /**
     * Drops everything up to and including the first newline. For example, "head\n   root\n" gives
     * "   root\n". With no newline, indexOf gives -1 and the whole string comes back.
     */
    private static String labels(String list) {
        return list.substring(list.indexOf('\n') + 1);
    }
}
