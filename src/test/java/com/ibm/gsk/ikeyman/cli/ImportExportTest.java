/*
 * Before each test, a self-signed "web" is made in src.p12 and the CA signs a request for that
 * same key. The signed certificate and root.arm are then joined into chain.arm and received into
 * src.p12, so web holds a CA-issued certificate with root next to it. The tests then copy entries
 * between pkcs12 and cms databases with different passwords, labels and -pfx.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * -import and -export.
 */
public class ImportExportTest extends CommandTest {

    @Before
    public void databases() throws Exception {
        createCA();
        run(cert("-create", "src.p12", "-label", "web", "-dn", "CN=web"));
        Path chain = Paths.get(file("chain.arm"));
        // The key is read back from src.p12, so the signed certificate matches the private key
        // that web already holds.
        Files.write(chain, Files.readAllBytes(Paths.get(signedByCA(keyPair("src.p12", "web"), "CN=web", null))));
        Files.write(chain, Files.readAllBytes(Paths.get(file("root.arm"))), StandardOpenOption.APPEND);
        run(cert("-receive", "src.p12", "-file", chain.toString()));
    }

    @Test
    public void exportCopiesTheEntry() throws Exception {
        // The target is a new pkcs12 file with its own password. The next line reads it back with
        // that password.
        run(cert("-export", "ca.kdb", "-label", "root", "-target", file("out.p12"), "-target_pw", "other",
                "-target_type", "pkcs12"));
        assertTrue(run("-cert", "-details", "-db", file("out.p12"), "-pw", "other", "-type", "pkcs12", "-label", "root")
                .contains("Subject: Root, Example, US\n"));
        // No -target_type is given, so the target uses the default cms type, and web is added to
        // the existing ca.kdb.
        String[] intoCms = cert("-export", "src.p12", "-label", "web", "-target", file("ca.kdb"), "-target_pw", "secret");
        run(intoCms);
        assertTrue(run(cert("-list", "ca.kdb", "personal")).endsWith("   root\n   web\n"));
        // A second export of the same label fails with 191, because the label is now taken.
        assertEquals(191, fails(intoCms));
    }

    @Test
    public void importWithNewLabelLeavesTheSourceUnchanged() throws Exception {
        byte[] source = Files.readAllBytes(Paths.get(file("src.p12")));
        run(cert("-import", "src.p12", "-label", "web", "-new_label", "copy", "-target", file("db.kdb"), "-target_pw", "secret"));
        assertTrue(run(cert("-list", "db.kdb")).endsWith("\n   copy\n"));
        // Byte-for-byte equality shows that the import only read src.p12.
        assertArrayEquals(source, Files.readAllBytes(Paths.get(file("src.p12"))));
        assertEquals(1, fails(cert("-import", "src.p12", "-label", "nobody", "-target", file("db.kdb"), "-target_pw", "secret")));
    }

    @Test
    public void importOfAllWithPfxBringsTheSigners() throws Exception {
        run(cert("-import", "src.p12", "-target", file("all.kdb"), "-target_pw", "secret"));
        // Without -pfx, only web arrives. With -pfx, root comes too, and the details show web
        // issued by it.
        assertTrue(run(cert("-list", "all.kdb")).endsWith("\n   web\n"));
        run(cert("-import", "src.p12", "-pfx", "-target", file("pfx.kdb"), "-target_pw", "secret"));
        assertTrue(run(cert("-list", "pfx.kdb")).endsWith("\n   root\n   web\n"));
        assertTrue(run(cert("-details", "pfx.kdb", "-label", "web")).contains("Issued By: Root, Example, US\n"));
    }
}
