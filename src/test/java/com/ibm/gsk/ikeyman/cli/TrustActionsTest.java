/*
 * Each test starts from the CA made by createCA. -add must store root as a CA certificate and a
 * CA-issued DER file as a site certificate, and refuse a label already in use. Trust set with -add
 * or -modify on a .kdb database must be read back by separate -details runs. -receive must attach
 * a signed certificate to the key entry it matches and fail for one that matches no key.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * -add, -modify and -receive.
 */
public class TrustActionsTest extends CommandTest {

    @Before
    public void ca() throws Exception {
        createCA();
    }

    @Test
    public void addStoresCaAndSiteCertificates() throws Exception {
        run(cert("-add", "db.p12", "-label", "root", "-file", file("root.arm")));
        // "-format binary" makes the signed file DER, so -add is also checked with binary input.
        run(cert("-add", "db.p12", "-label", "leaf", "-file", signedByCA(keyPair(), "CN=leaf", null, "-format", "binary")));
        assertTrue(run(cert("-list", "db.p12", "CA")).endsWith("\n   root\n"));
        assertTrue(run(cert("-list", "db.p12", "site")).endsWith("\n   leaf\n"));
        // A label already in use is refused even when the new certificate differs.
        assertEquals(1, fails(cert("-add", "db.p12", "-label", "leaf", "-file", file("root.arm"))));
    }

    @Test
    public void trustIsKeptAcrossReopen() throws Exception {
        // Every run is a separate command, so the status printed by -details comes from what the
        // database stored.
        run(cert("-add", "db.kdb", "-label", "root", "-file", file("root.arm"), "-trust", "disable"));
        assertTrue(run(cert("-details", "db.kdb", "-label", "root")).contains("Trust Status: disabled"));
        run(cert("-modify", "db.kdb", "-label", "root", "-trust", "enable"));
        assertTrue(run(cert("-details", "db.kdb", "-label", "root")).contains("Trust Status: enabled"));
        run(cert("-modify", "db.kdb", "-label", "root", "-trust", "disable"));
        assertTrue(run(cert("-details", "db.kdb", "-label", "root")).contains("Trust Status: disabled"));
        // a personal certificate keeps its trust
        assertTrue(run(cert("-modify", "ca.kdb", "-label", "root", "-trust", "disable")).contains("does not apply"));
        assertTrue(run(cert("-details", "ca.kdb", "-label", "root")).contains("Trust Status: enabled"));
        assertEquals(1, fails(cert("-modify", "db.kdb", "-label", "nobody", "-trust", "enable")));
    }

    @Test
    public void receiveMakesTheSignedCertificateTheKeysChain() throws Exception {
        run(cert("-create", "db.p12", "-label", "srv", "-dn", "CN=srv"));
        // Unlike the fresh keyPair() further down, this key pair is asked for db.p12 and srv. The
        // -receive succeeds only when the certificate matches a key in the database.
        run(cert("-receive", "db.p12", "-file", signedByCA(keyPair("db.p12", "srv"), "CN=srv", null),
                "-default_cert", "yes"));
        // "-default_cert yes" lets -getdefault print srv, now issued by Root.
        assertTrue(run(cert("-getdefault", "db.p12")).contains("Issued By: Root, Example, US\nSubject: srv\n"));
        // a certificate that matches no key
        assertEquals(1, fails(cert("-receive", "db.p12", "-file", signedByCA(keyPair(), "CN=other", null))));
    }
}
