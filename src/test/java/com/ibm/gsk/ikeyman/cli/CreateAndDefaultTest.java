/*
 * Checks that -create writes the subject, alternative names, CA flag and validity into a
 * self-signed certificate. Also checks the status numbers returned by failed creates and how the
 * default certificate moves between labels.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.security.cert.X509Certificate;

/**
 * -create, -setdefault and -getdefault.
 */
public class CreateAndDefaultTest extends CommandTest {

    @Test
    public void createMakesSelfSignedCertificateWithNames() throws Exception {
        run(cert("-create", "srv.p12", "-label", "srv", "-dn", "CN=srv,OU=Web,O=Example,L=Town,ST=State,PC=12345,C=US",
                "-san_dnsname", "a.example,b.example", "-san_ipaddr", "10.0.0.1", "-san_emailaddr", "x@example.com",
                "-ca", "true", "-expire", "30", "-file", file("srv.arm")));
        X509Certificate certificate = read(file("srv.arm"));
        // The postal code is shown by its attribute OID with a hex-encoded value, because this
        // name format has no keyword for it.
        assertEquals("CN=srv,OU=Web,O=Example,L=Town,ST=State,2.5.4.17=#0c053132333435,C=US",
                certificate.getSubjectX500Principal().getName());
        assertEquals(certificate.getSubjectX500Principal(), certificate.getIssuerX500Principal());
        certificate.verify(certificate.getPublicKey());
        // The numbers are general-name types: 1 for an email, 7 for an IP address, 2 for a DNS
        // name. The comma-separated -san_dnsname gives two entries.
        assertEquals("[[1, x@example.com], [7, 10.0.0.1], [2, a.example], [2, b.example]]",
                certificate.getSubjectAlternativeNames().toString());
        // Integer.MAX_VALUE means a CA with no path length limit.
        assertEquals(Integer.MAX_VALUE, certificate.getBasicConstraints());
        // A 30-day validity is 30 × 86,400,000 ms.
        assertEquals(30L * 86400000, certificate.getNotAfter().getTime() - certificate.getNotBefore().getTime());
        // The first line of the list output is removed. Each label that follows is indented by
        // three spaces.
        assertEquals("   srv\n", run(cert("-list", "srv.p12", "personal")).replaceFirst(".*\n", ""));
        // the label is used now
        assertEquals(191, fails(cert("-create", "srv.p12", "-label", "srv", "-dn", "CN=other")));
    }

    @Test
    public void version1DropsExtensions() throws Exception {
        run(cert("-create", "db.kdb", "-label", "v1", "-dn", "CN=v1", "-x509version", "1", "-san_dnsname", "a.example",
                "-ca", "true", "-file", file("v1.arm"), "-format", "binary"));
        X509Certificate certificate = read(file("v1.arm"));
        assertEquals(1, certificate.getVersion());
        assertNull(certificate.getSubjectAlternativeNames());
        // -1 means no CA basic constraint. Together with the null names, this shows that version 1
        // keeps no extensions.
        assertEquals(-1, certificate.getBasicConstraints());
    }

    @Test
    public void createFailureGivesHelp190() throws Exception {
        // An IP address with only three parts makes the create fail with help 190. The next line
        // shows that db.kdb cannot be listed afterwards.
        assertEquals(190, fails(cert("-create", "db.kdb", "-label", "bad", "-dn", "CN=bad", "-san_ipaddr", "10.0.0")));
        assertEquals(1, fails(cert("-list", "db.kdb")));
    }

    @Test
    public void defaultMovesWhenSetAgain() throws Exception {
        run(cert("-create", "db.kdb", "-label", "a", "-dn", "CN=a"));
        run(cert("-create", "db.kdb", "-label", "b", "-dn", "CN=b"));
        // With no default set yet, -getdefault fails with status 1.
        assertEquals(1, fails(cert("-getdefault", "db.kdb")));
        run(cert("-setdefault", "db.kdb", "-label", "a"));
        assertTrue(run(cert("-getdefault", "db.kdb")).contains("Label: a\n"));
        run(cert("-setdefault", "db.kdb", "-label", "b"));
        assertTrue(run(cert("-getdefault", "db.kdb")).contains("Label: b\n"));
        // -default_cert yes on create takes the default away from b.
        run(cert("-create", "db.kdb", "-label", "c", "-dn", "CN=c", "-default_cert", "yes"));
        assertTrue(run(cert("-getdefault", "db.kdb")).contains("Label: c\n"));
        assertEquals(1, fails(cert("-setdefault", "db.kdb", "-label", "nobody")));
    }
}
