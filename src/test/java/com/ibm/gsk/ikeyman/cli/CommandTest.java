/*
 * Base class for the command tests. Each test gets a new temporary folder. Commands run through
 * ikeycmd.run in the same JVM, with standard output captured, so a failure comes back as an
 * exception instead of ending the process. Helpers build argument lists with the password
 * "secret", create a CA called "root", write PKCS#10 requests, and have the CA sign them, so a
 * test can set up a whole certificate chain with a few calls.
 */
package com.ibm.gsk.ikeyman.cli;

import com.ibm.gsk.ikeyman.ikeycmd;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Runs certificate actions as ikeycmd does, on databases in a temporary folder.
 */
public abstract class CommandTest {

    /**
     * JUnit makes and deletes the folder around each test, so databases never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected String file(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    /** Runs ikeycmd with the arguments and returns what it printed. */
    protected String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed is in the buffer by the time it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            ikeycmd.run(args);
        } finally {
            // Restoring in finally keeps a failing command from leaving System.out redirected for
            // the tests that follow.
            System.setOut(out);
        }
        // Only standard output is returned. Help texts and error messages go to System.err and are
        // not captured.
        return printed.toString();
    }

    /** Runs a command that must fail and returns its status: the help number, or 1. */
    protected int fails(String... args) {
        try {
            run(args);
        } catch(ikeycmd.Exit e) {
            return e.status;
        } catch(Exception e) {
            return 1;
        }
        // Reached only when the command returned normally.
        throw new AssertionError("did not fail: " + Arrays.toString(args));
    }

    /** The arguments of an action on a database of the folder; a .p12 file is of type pkcs12. */
    protected String[] cert(String action, String db, String... options) {
        // For example, cert("-list", "db.kdb", "personal") gives -cert -list -db <folder>/db.kdb
        // -pw secret personal.
        List<String> args = new ArrayList<String>(Arrays.asList("-cert", action, "-db", file(db), "-pw", "secret"));
        // Only a .p12 name adds -type. Every other name uses the default type, cms.
        if(db.endsWith(".p12")) {
            args.addAll(Arrays.asList("-type", "pkcs12"));
        }
        args.addAll(Arrays.asList(options));
        return args.toArray(new String[0]);
    }

    /** Makes the CA "root" in ca.kdb and its certificate file root.arm. */
    protected void createCA() throws Exception {
        // "-ca true" marks the root as a CA. The extract step writes its certificate to root.arm
        // in the default ascii format.
        run(cert("-create", "ca.kdb", "-label", "root", "-dn", "CN=Root,O=Example,C=US", "-ca", "true"));
        run(cert("-extract", "ca.kdb", "-label", "root", "-target", file("root.arm")));
    }

    /** Writes a PEM certificate request for the key pair, with the requested extensions when given. */
    protected String request(KeyPair pair, String subject, Extensions extensions) throws Exception {
        PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(
                new X500Principal(subject), pair.getPublic());
        if(extensions != null) {
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions);
        }
        // The file name is the subject with non-word characters removed. For example, "CN=web"
        // gives CNweb.csr, so a second request with the same subject overwrites the first.
        String name = file(subject.replaceAll("\\W", "") + ".csr");
        try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(name))) {
            writer.writeObject(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        }
        return name;
    }

    protected static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** The key pair of a label of a pkcs12 database of the folder. */
    protected KeyPair keyPair(String db, String label) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file(db))) {
            keyStore.load(in, "secret".toCharArray());
        }
        // Pairs the label's public key with its private key, so a request made from this pair
        // matches a key already in the database.
        return new KeyPair(keyStore.getCertificate(label).getPublicKey(),
                (PrivateKey) keyStore.getKey(label, "secret".toCharArray()));
    }

    /** Signs a request for the key with the CA and returns the certificate file. */
    protected String signedByCA(KeyPair pair, String subject, Extensions extensions, String... options) throws Exception {
        // The result always goes to signed.arm, so each call replaces the certificate from the
        // previous one. Extra options are added after the fixed ones.
        List<String> args = new ArrayList<String>(Arrays.asList(cert("-sign", "ca.kdb", "-label", "root",
                "-file", request(pair, subject, extensions), "-target", file("signed.arm"))));
        args.addAll(Arrays.asList(options));
        run(args.toArray(new String[0]));
        return file("signed.arm");
    }

    protected static X509Certificate read(String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // CertificateFactory reads a PEM or DER file. Only the first certificate in the file
            // is returned.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
