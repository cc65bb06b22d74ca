/*
 * Manages one key database held in a java.security.KeyStore. open loads it from a PKCS#12 file or
 * the Windows store. The label methods list, read, add, move and delete entries in memory, and
 * close writes the store back only when keyDbChanged is set. Private keys are stored and read
 * under the database password through entry and setEntry. Trust and default status are marker
 * attributes on entries, read by hasMark and set by mark. Key store calls are wrapped by call or
 * run, which turn failures into KeyStoreManagerException; keyStore is null until open runs.
 */
package com.ibm.gsk.ikeyman.basic;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PKCS12Attribute;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * KeyStoreManager.java
 *
 * Description:
 *
 * One key database over a java.security.KeyStore. Types 1 (cms) and 8
 * (pkcs12) are PKCS#12 files whose private keys are kept under the database
 * password; type 2 (ms) is the Windows certificate store "Windows-MY". Trust
 * and default marks are PKCS12 attributes of the entries.
 */
public class KeyStoreManager {

    /** The attribute of an entry whose trust is turned off. */
    private static final String TRUST_DISABLED = "2.25.305940853205528838450612865015811157273";

    /** The attribute of the default entry. */
    private static final String DEFAULT_KEY = "2.25.81208042111182819755516763500663581721";

    /** Set by every change; close() writes the database only then. */
    public boolean keyDbChanged;

    /**
     * Any type other than 2, such as 1 or 8, uses a PKCS#12 file. Type 2 uses the Windows store
     * and ignores fileName and password.
     */
    private final int type;
    private final String fileName;
    /**
     * Never null, because a null password becomes an empty array. It protects both the file and
     * each private key.
     */
    protected final char[] password;
    /**
     * Null until open runs; every other method needs it loaded.
     */
    protected KeyStore keyStore;

    /**
     * @param expire the expiry of the database password in days; no
     *        certificate action sets it
     */
    public KeyStoreManager(int type, String fileName, String password, long expire) {
        this.type = type;
        this.fileName = fileName;
        this.password = password == null ? new char[0] : password.toCharArray();
    }

    public int getType() {
        return type;
    }

    /**
     * Loads the database; a file that does not exist yet starts an empty one.
     */
    public void open() throws KeyStoreManagerException {
        try {
            // The Windows store is loaded with no stream and no password.
            if(type == 2) {
                keyStore = KeyStore.getInstance("Windows-MY");
                keyStore.load(null, null);
            } else {
                keyStore = KeyStore.getInstance("PKCS12");
                // A missing file is not an error. An empty store is started instead, and it
                // reaches disk only when close runs after a change.
                if(new File(fileName).exists()) {
                    try (InputStream in = new FileInputStream(fileName)) {
                        keyStore.load(in, password);
                    }
                } else {
                    keyStore.load(null, null);
                }
            }
        } catch(Exception e) {
            // A wrong password shows up as a load failure whose cause is
            // UnrecoverableKeyException, and it gets its own message. Every other failure reports
            // the file name and the cause.
            throw e.getCause() instanceof UnrecoverableKeyException
                    ? error("GSKKM_ERR_DATABASE_PASSWORD", fileName)
                    : error("GSKKM_ERR_DATABASE_OPEN", fileName + ": " + e.getMessage());
        }
    }

    /**
     * Writes the database back when it was changed.
     */
    public void close() throws KeyStoreManagerException {
        // An unchanged database is not rewritten, so opening and closing without changes leaves
        // the file untouched.
        if(!keyDbChanged) {
            return;
        }
        try {
            if(type == 2) {
                keyStore.store(null, null);
            } else {
                try (OutputStream out = new FileOutputStream(fileName)) {
                    keyStore.store(out, password);
                }
            }
            // The flag is cleared only after a successful store, so after a failed write it stays
            // set and a later close tries again.
            keyDbChanged = false;
        } catch(Exception e) {
            throw error("GSKKM_ERR_DATABASE_WRITE", fileName + ": " + e.getMessage());
        }
    }

    /** Every label of the database. */
    public Vector<String> getKeyLabelList() throws KeyStoreManagerException {
        return labels(alias -> true);
    }

    /** The labels of the entries with a private key. */
    public Vector<String> getMyCertLabelList() throws KeyStoreManagerException {
        return labels(alias -> keyStore.isKeyEntry(alias));
    }

    /** The labels of the trusted certificates that can sign other certificates. */
    public Vector<String> getCaCertLabelList() throws KeyStoreManagerException {
        // An entry counts as a CA when it has the basic constraints CA flag or is self-issued; see
        // isCA. Key entries never appear in this list, even when their certificate is a CA.
        return labels(alias -> keyStore.isCertificateEntry(alias) && isCA(keyStore.getCertificate(alias)));
    }

    /** The labels of the other trusted certificates. */
    public Vector<String> getSiteCertLabelList() throws KeyStoreManagerException {
        return labels(alias -> keyStore.isCertificateEntry(alias) && !isCA(keyStore.getCertificate(alias)));
    }

    /** The labels of certificate requests; the database keeps none. */
    public Vector<String> getReqKeyLabelList() {
        return new Vector<String>();
    }

    /**
     * Returns the entry of the label, or null when there is none.
     */
    public KeyItem getKeyItemByLabel(String label) {
        try {
            // A null or unknown label gives null instead of an error. Other key store failures are
            // rethrown unchecked as IllegalStateException.
            if(label == null || !keyStore.containsAlias(label)) {
                return null;
            }
            Certificate[] certificates = chain(label);
            Vector<CertificateItem> chain = new Vector<CertificateItem>();
            for (Certificate certificate : certificates) {
                chain.add(new CertificateItem((X509Certificate) certificate));
            }
            // The size comes from the first certificate, the entry's own; a 2048-bit RSA modulus
            // gives 2048. An entry with no certificate reports 0.
            int keySize = chain.isEmpty() ? 0 : keySize(certificates[0].getPublicKey());
            // Trust is on unless the TRUST_DISABLED mark is present, so entries added without
            // marks count as trusted.
            return new KeyItem(label, keySize, chain, !hasMark(label, TRUST_DISABLED));
        } catch(Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void deleteKeyByLabel(String label) throws KeyStoreManagerException {
        // An unknown label fails before anything is removed. The deletion reaches the file at
        // close.
        require(label);
        run(() -> keyStore.deleteEntry(label));
        keyDbChanged = true;
    }

    /**
     * Writes the certificate of the label to the file, base64 (PEM) or binary
     * (DER).
     */
    public void extractCertificate(String label, String fileName, boolean base64) throws KeyStoreManagerException {
        require(label);
        // For a key entry this is the entity certificate, first in its chain; for a trusted entry
        // it is the one stored certificate.
        writeCertificate(fileName, chain(label)[0], base64);
    }

    /**
     * Creates a key pair and its self signed certificate, stores them under
     * the label and writes the certificate to the file when one is given.
     */
    public void createNewSelfSignedCertificate(int version, String label, boolean setDefault, int keySize,
            DNItem dn, int days, int sigAlg, String fileName, boolean base64, Vector<KMExtensionItem> extensions)
            throws KMException {
        // The label is checked before the key is generated, so a label that is already taken fails
        // without generating a key.
        free(label);
        try {
            // Only RSA keys are made, and keySize is the modulus length in bits, for example 2048.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySize);
            KeyPair pair = generator.generateKeyPair();
            List<Extension> certificateExtensions = new ArrayList<Extension>();
            List<GeneralName> names = new ArrayList<GeneralName>();
            for (KMExtensionItem item : extensions) {
                if(item.getType() != Integer.MIN_VALUE) {
                    names.add(new GeneralName(item.getType(), (String) item.getValue()));
                } else {
                    com.ibm.security.x509.Extension ready = (com.ibm.security.x509.Extension) item.getValue();
                    certificateExtensions.add(new Extension(new ASN1ObjectIdentifier(ready.getExtensionId().toString()),
                            ready.isCritical(), ready.getExtensionValue()));
                }
            }
            // All names go into one non-critical subject alternative name extension, placed first
            // in the list. No such extension is added when there are no names.
            if(!names.isEmpty()) {
                certificateExtensions.add(0, new Extension(Extension.subjectAlternativeName, false,
                        new GeneralNames(names.toArray(new GeneralName[0])).getEncoded()));
            }
            // Issuer and subject are the same name, so the certificate is self-issued and isCA
            // later counts it as a CA.
            X500Name name = dn.toX500Name();
            X509Certificate certificate = buildCertificate(version, name, name,
                    SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()), null, days, sigAlg,
                    pair.getPrivate(), certificateExtensions);
            // The chain holds only the new certificate, which is signed by its own private key.
            keyStore.setKeyEntry(label, pair.getPrivate(), password, new Certificate[] {certificate});
            // The flag is set before setDefaultKey and the file write, so the stored key is still
            // written at close if either of those later fails.
            keyDbChanged = true;
            if(setDefault) {
                setDefaultKey(label);
            }
            if(fileName != null) {
                writeCertificate(fileName, certificate, base64);
            }
        } catch(KMException e) {
            throw e;
        } catch(Exception e) {
            throw error("GSKKM_ERR_CREATE_CERT", e.getMessage());
        }
    }

    /**
     * Reads a certificate and the chain after it from the file and makes them
     * the chain of the key entry whose public key the certificate certifies.
     */
    public void receiveCertificate(String fileName, boolean base64, boolean setDefault) throws KeyStoreManagerException {
        // The file's first certificate must certify a key already in the database. The
        // certificates after it complete the chain in the order they were read.
        Certificate[] chain = readCertificates(fileName);
        for (String label : getMyCertLabelList()) {
            // Entries match when the DER encodings of their public keys are equal. The first
            // matching label, in alias order, takes the new chain.
            if(Arrays.equals(chain(label)[0].getPublicKey().getEncoded(), chain[0].getPublicKey().getEncoded())) {
                run(() -> {
                    KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) entry(label);
                    // The private key and the existing attributes, including the trust and default
                    // marks, are kept; only the chain is replaced.
                    setEntry(label, new KeyStore.PrivateKeyEntry(entry.getPrivateKey(), chain, entry.getAttributes()));
                });
                keyDbChanged = true;
                if(setDefault) {
                    setDefaultKey(label);
                }
                return;
            }
        }
        throw error("GSKKM_ERR_NO_MATCHING_KEY", fileName);
    }

    /**
     * Stores the certificate of the file as a trusted certificate under the
     * label.
     */
    public void addCACertificate(String label, String fileName, boolean base64) throws KeyStoreManagerException {
        free(label);
        // Only the first certificate in the file is stored; any others are ignored.
        Certificate certificate = readCertificates(fileName)[0];
        run(() -> keyStore.setCertificateEntry(label, certificate));
        keyDbChanged = true;
    }

    /**
     * Turns the trust of the entry on or off.
     */
    public void setKeyTrust(String label, boolean trust) throws KeyStoreManagerException {
        require(label);
        // The mark records disabled trust, so turning trust on removes it and turning trust off
        // adds it.
        mark(label, TRUST_DISABLED, !trust);
    }

    /**
     * Makes the entry the default, and no other.
     */
    public void setDefaultKey(String label) throws KeyStoreManagerException {
        require(label);
        // Clearing every entry first leaves at most one default. mark skips entries already in the
        // wanted state, so only entries that change are rewritten.
        for (String other : getKeyLabelList()) {
            mark(other, DEFAULT_KEY, false);
        }
        mark(label, DEFAULT_KEY, true);
    }

    /**
     * Returns the default entry.
     */
    public KeyItem getDefaultKeyItem() throws KeyStoreManagerException {
        // The first marked entry in alias order is returned. If no entry is marked, the call
        // fails.
        for (String label : getKeyLabelList()) {
            if(hasMark(label, DEFAULT_KEY)) {
                return getKeyItemByLabel(label);
            }
        }
        throw error("GSKKM_ERR_NO_DEFAULT_KEY", null);
    }

    /**
     * Moves the entry to the new label, in memory.
     */
    public void relabel(String label, String newLabel) throws KeyStoreManagerException {
        require(label);
        // The new label is checked before the entry is read, so a taken label leaves the old entry
        // in place.
        free(newLabel);
        run(() -> {
            // The whole entry, with its private key, chain and marks, is read before the delete
            // and stored again under the new label.
            KeyStore.Entry entry = entry(label);
            keyStore.deleteEntry(label);
            setEntry(newLabel, entry);
        });
    }

    /**
     * Adds each CA certificate of a key entry's chain as a trusted
     * certificate, labelled by its common name or else its subject, in memory.
     */
    public void doPfx() throws KeyStoreManagerException {
        for (String label : getMyCertLabelList()) {
            Certificate[] chain = chain(label);
            // Index 0 is the entity's own certificate, so only the certificates after it, its
            // issuers, are considered.
            for (int i = 1; i < chain.length; i++) {
                X509Certificate ca = (X509Certificate) chain[i];
                String commonName = DNItem.fromPrincipal(ca.getSubjectX500Principal()).getCommonName();
                // A CA whose subject is CN=Root CA, O=Org gets the label "Root CA". Without a CN,
                // the RFC 2253 text of the whole subject is used.
                String caLabel = commonName != null ? commonName : ca.getSubjectX500Principal().getName();
                run(() -> {
                    // A certificate is skipped when it is not a CA, when the same certificate is
                    // already stored under any label, or when the label is taken. Running this
                    // twice therefore adds nothing new.
                    if(isCA(ca) && keyStore.getCertificateAlias(ca) == null && !keyStore.containsAlias(caLabel)) {
                        keyStore.setCertificateEntry(caLabel, ca);
                    }
                });
            }
        }
    }

    /**
     * Copies the entries of the source labels into this database under the
     * target labels.
     */
    public void importKeyFromKeyStore(KeyStoreManager source, String[] sourceLabels, String[] targetLabels)
            throws KeyStoreManagerException {
        // targetLabels needs at least as many entries as sourceLabels. Pairs are checked and
        // copied one at a time, so a failure partway through keeps the earlier copies in memory.
        for (int i = 0; i < sourceLabels.length; i++) {
            String sourceLabel = sourceLabels[i];
            String targetLabel = targetLabels[i];
            source.require(sourceLabel);
            free(targetLabel);
            // The entry is read from the source under the source's password and stored here under
            // this database's password, so a copied key changes its protecting password.
            KeyStore.Entry entry = call(() -> source.entry(sourceLabel));
            run(() -> setEntry(targetLabel, entry));
            keyDbChanged = true;
        }
    }

    /**
     * Copies the entries of the labels into the target database, under the
     * same labels when no target labels are given.
     */
    public void exportKeyToKeyStore(KeyStoreManager target, String[] labels, String[] targetLabels)
            throws KeyStoreManagerException {
        // Export is the target importing from this database. A null targetLabels reuses the source
        // labels.
        target.importKeyFromKeyStore(this, labels, targetLabels == null ? labels : targetLabels);
    }

    /**
     * Starts a new empty database, written at close().
     */
    public void createKeyStoreWithoutIkeymanCaCerts() throws KeyStoreManagerException {
        // Setting the flag makes close write the store even when no entry is added, so the file
        // gets created.
        open();
        keyDbChanged = true;
    }

    /**
     * Makes an X.509 certificate signed with the signer key: version 1, or
     * version 3 with the extensions; a random serial when none is given.
     */
    static X509Certificate buildCertificate(int version, X500Name issuer, X500Name subject,
            SubjectPublicKeyInfo publicKey, BigInteger serial, int days, int sigAlg, PrivateKey signer,
            List<Extension> extensions) throws Exception {
        // A random serial has 64 random bits with bit 0 forced on, so it is non-negative, odd and
        // never zero. A given serial is used as is.
        BigInteger serialNumber = serial != null ? serial : new BigInteger(64, new SecureRandom()).setBit(0);
        Date notBefore = new Date();
        // days is widened to long before the multiplication, so 3650 days gives 315360000000 ms
        // without int overflow.
        Date notAfter = new Date(notBefore.getTime() + days * 86400000L);
        // The name comes from KMSystem, which fails for any code other than SHA256_WITH_RSA before
        // a certificate is built.
        ContentSigner contentSigner = new JcaContentSignerBuilder(KMSystem.getSignatureAlgName(sigAlg)).build(signer);
        // A version 1 certificate carries no extensions, so the list is ignored. Any other version
        // number builds version 3.
        if(version == 1) {
            return new JcaX509CertificateConverter().getCertificate(new X509v1CertificateBuilder(issuer, serialNumber,
                    notBefore, notAfter, subject, publicKey).build(contentSigner));
        }
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, serialNumber, notBefore, notAfter,
                subject, publicKey);
        for (Extension extension : extensions) {
            builder.addExtension(extension);
        }
        return new JcaX509CertificateConverter().getCertificate(builder.build(contentSigner));
    }

    /**
     * Writes the certificate as PEM (base64) or DER.
     */
    static void writeCertificate(String fileName, Certificate certificate, boolean base64)
            throws KeyStoreManagerException {
        if(fileName == null) {
            throw error("GSKKM_ERR_FILE_NAME_NULL", null);
        }
        try (OutputStream out = new FileOutputStream(fileName)) {
            byte[] der = certificate.getEncoded();
            // PEM output puts the base64 text between the BEGIN and END lines, wrapped at 64
            // characters per line with LF endings. Otherwise the raw DER bytes are written.
            out.write(base64 ? ("-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
                    + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII) : der);
        } catch(Exception e) {
            throw error("GSKKM_ERR_WRITE_FILE", fileName + ": " + e.getMessage());
        }
    }

    /**
     * Reads the certificates of a PEM or DER file.
     */
    static Certificate[] readCertificates(String fileName) throws KeyStoreManagerException {
        try (InputStream in = new FileInputStream(fileName)) {
            // generateCertificates accepts both PEM and DER and may return several certificates,
            // such as a chain in one file. An empty result is also a read error.
            Certificate[] certificates = CertificateFactory.getInstance("X.509").generateCertificates(in)
                    .toArray(new Certificate[0]);
            if(certificates.length > 0) {
                return certificates;
            }
        } catch(Exception e) {
            throw error("GSKKM_ERR_READ_FILE", fileName + ": " + e.getMessage());
        }
        throw error("GSKKM_ERR_READ_FILE", fileName);
    }

    static KeyStoreManagerException error(String key, String detail) {
        // With key GSKKM_ERR_READ_FILE and detail "a.pem", the message is the bundle text, a
        // space, then "a.pem". A null detail adds nothing.
        return new KeyStoreManagerException(KMSystem.getNLSErrString(key) + (detail == null ? "" : " " + detail));
    }

    /** Throws unless the label names an entry. */
    void require(String label) throws KeyStoreManagerException {
        // Also called on the source database during import, so it checks that database's own key
        // store.
        if(label == null || !call(() -> keyStore.containsAlias(label))) {
            throw error("GSKKM_ERR_KEY_GET_BY_LABEL", label);
        }
    }

    /** Throws unless the label is given and unused. */
    private void free(String label) throws KeyStoreManagerException {
        if(label == null) {
            throw error("GSKKM_ERR_LABEL_NULL", null);
        }
        if(call(() -> keyStore.containsAlias(label))) {
            throw error("GSKKM_ERR_LABEL_EXISTS", label);
        }
    }

    /** The certificate chain of the entry: the chain of a key, or the one trusted certificate. */
    Certificate[] chain(String label) throws KeyStoreManagerException {
        return call(() -> {
            Certificate[] chain = keyStore.isKeyEntry(label) ? keyStore.getCertificateChain(label)
                    : new Certificate[] {keyStore.getCertificate(label)};
            // A key entry without a chain gives an empty array instead of null.
            return chain == null ? new Certificate[0] : chain;
        });
    }

    /** The whole entry, a key entry read with the database password. */
    KeyStore.Entry entry(String label) throws Exception {
        // Trusted certificate entries take no protection parameter, so null is passed for them;
        // key entries need the password.
        return keyStore.getEntry(label, keyStore.isKeyEntry(label) ? new KeyStore.PasswordProtection(password) : null);
    }

    void setEntry(String label, KeyStore.Entry entry) throws Exception {
        keyStore.setEntry(label, entry, entry instanceof KeyStore.PrivateKeyEntry
                ? new KeyStore.PasswordProtection(password) : null);
    }

    private boolean hasMark(String label, String mark) throws KeyStoreManagerException {
        return call(() -> {
            KeyStore.Entry entry = entry(label);
            // A missing entry counts as having no marks.
            Set<KeyStore.Entry.Attribute> attributes = entry == null ? Collections.emptySet() : entry.getAttributes();
            return attributes.stream().anyMatch(attribute -> attribute.getName().equals(mark));
        });
    }

    /** Sets or clears the mark attribute of the entry. */
    private void mark(String label, String mark, boolean on) throws KeyStoreManagerException {
        // When the mark already has the wanted state, nothing is rewritten and keyDbChanged is not
        // set.
        if(hasMark(label, mark) == on) {
            return;
        }
        run(() -> {
            KeyStore.Entry entry = entry(label);
            // The attributes are copied into a new set before editing. Any existing mark is
            // removed first, so there is never a second copy of it.
            Set<KeyStore.Entry.Attribute> attributes = new HashSet<KeyStore.Entry.Attribute>(entry.getAttributes());
            attributes.removeIf(attribute -> attribute.getName().equals(mark));
            if(on) {
                // hasMark tests only the attribute name, so this value is never read.
                attributes.add(new PKCS12Attribute(mark, "true"));
            }
            // The entry is rebuilt with the same key and chain, or the same trusted certificate,
            // and stored over the old one.
            setEntry(label, entry instanceof KeyStore.PrivateKeyEntry
                    ? new KeyStore.PrivateKeyEntry(((KeyStore.PrivateKeyEntry) entry).getPrivateKey(),
                            ((KeyStore.PrivateKeyEntry) entry).getCertificateChain(), attributes)
                    : new KeyStore.TrustedCertificateEntry(
                            ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate(), attributes));
        });
        keyDbChanged = true;
    }

    private static boolean isCA(Certificate certificate) {
        X509Certificate x509 = (X509Certificate) certificate;
        // getBasicConstraints returns -1 for a non-CA certificate and the path length limit
        // otherwise. A self-issued certificate counts as a CA even without that extension.
        return x509.getBasicConstraints() >= 0
                || x509.getSubjectX500Principal().equals(x509.getIssuerX500Principal());
    }

    private static int keySize(PublicKey key) {
        if(key instanceof RSAKey) {
            return ((RSAKey) key).getModulus().bitLength();
        }
        // For EC keys the size is the bit length of the group order, for example 256 for P-256.
        // Any other key type reports 0.
        return key instanceof ECKey ? ((ECKey) key).getParams().getOrder().bitLength() : 0;
    }

    private interface Filter {
        boolean accept(String label) throws Exception;
    }

    private Vector<String> labels(Filter filter) throws KeyStoreManagerException {
        // Labels come out in the key store's alias order, filtered. If the filter fails, the whole
        // listing aborts.
        return call(() -> {
            Vector<String> labels = new Vector<String>();
            for (String label : Collections.list(keyStore.aliases())) {
                if(filter.accept(label)) {
                    labels.add(label);
                }
            }
            return labels;
        });
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private interface VoidWork {
        void run() throws Exception;
    }

    /** Runs the work on the key store, a failure as a KeyStoreManagerException. */
    private static <T> T call(Work<T> work) throws KeyStoreManagerException {
        // A KeyStoreManagerException thrown inside the work keeps its own message. Any other
        // exception is wrapped with the key store error text plus its message.
        try {
            return work.run();
        } catch(KeyStoreManagerException e) {
            throw e;
        } catch(Exception e) {
            throw error("GSKKM_ERR_KEYSTORE", e.getMessage());
        }
    }

    private static void run(VoidWork work) throws KeyStoreManagerException {
        call(() -> {
            work.run();
            return null;
        });
    }
}
