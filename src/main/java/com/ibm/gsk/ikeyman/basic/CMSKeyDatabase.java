/*
 * Adds certificate issuing to the type 1 key database. A PKCS#10 request is read from a file and
 * its own signature is checked. A certificate for the request's subject and public key is then
 * built by buildCertificate, signed with the private key stored under a label, and written out by
 * writeCertificate. The keyStore and password it reads belong to the parent class, so open must
 * have loaded the database before issueCertificate is called.
 */
package com.ibm.gsk.ikeyman.basic;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * CMSKeyDatabase.java
 *
 * Description:
 *
 * The cms key database (type 1), which also signs certificate requests with
 * its keys.
 */
public class CMSKeyDatabase extends KeyStoreManager {

    /**
     * Created together with this object and bound to it, so open and close through the operator
     * act on this database's key store.
     */
    private final KeyDatabaseOperator operator = new KeyDatabaseOperator(this);

    public CMSKeyDatabase(String fileName, String password, long expire) {
        // Type 1 makes open and close use a PKCS#12 file protected by the password.
        super(1, fileName, password, expire);
    }

    public KeyDatabaseOperator getKeyDatabaseOperator() throws KeyDatabaseOperatorNullException {
        if(operator == null) {
            throw new KeyDatabaseOperatorNullException(KMSystem.getNLSErrString("GSKKM_ERR_KEYDB_OPERATOR_NULL"));
        }
        return operator;
    }

    /**
     * Issues a certificate for the PKCS#10 request of the request file (PEM or
     * DER), signed with the key of the label, and writes it to the target file.
     *
     * @param serialNumber the serial number in hex; a random one when empty
     */
    public void issueCertificate(String label, int version, String serialNumber, int days, int sigAlg,
            String requestFile, String targetFile, boolean base64) throws KeyDatabaseException {
        try {
            PKCS10CertificationRequest request = readRequest(requestFile);
            // The request is verified with the public key it carries, which shows the requester
            // holds the matching private key. A request that fails this check is rejected before
            // any stored key is read.
            if(!request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo()))) {
                throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_ERR_REQUEST_SIGNATURE") + " " + requestFile);
            }
            // The key is read with the database password. A label that names only a trusted
            // certificate gives null here, which fails the instanceof test and ends with the
            // no-private-key error.
            Key key = keyStore.getKey(label, password);
            if(!(key instanceof PrivateKey)) {
                throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_ERR_NO_PRIVATE_KEY") + " " + label);
            }
            // Each extensionRequest attribute holds one Extensions value, and every extension in
            // it is copied unchanged into the new certificate. They take effect only when version
            // is not 1.
            List<Extension> extensions = new ArrayList<Extension>();
            for (org.bouncycastle.asn1.pkcs.Attribute attribute
                    : request.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
                Extensions requested = Extensions.getInstance(attribute.getAttrValues().getObjectAt(0));
                for (org.bouncycastle.asn1.ASN1ObjectIdentifier oid : requested.getExtensionOIDs()) {
                    extensions.add(requested.getExtension(oid));
                }
            }
            // The issuer name is the subject of the signer's own certificate, the first in its
            // chain. It is taken from the DER encoding so that it matches that subject byte for
            // byte.
            X509Certificate issuer = (X509Certificate) keyStore.getCertificate(label);
            // An empty serialNumber passes null, and buildCertificate then draws a random odd
            // serial. Otherwise the text is parsed as hex, so "1A" gives 26; non-hex text throws
            // NumberFormatException, which is wrapped below.
            X509Certificate certificate = buildCertificate(version,
                    X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()), request.getSubject(),
                    request.getSubjectPublicKeyInfo(),
                    serialNumber.isEmpty() ? null : new BigInteger(serialNumber, 16), days, sigAlg,
                    (PrivateKey) key, extensions);
            writeCertificate(targetFile, certificate, base64);
        } catch(KeyDatabaseException e) {
            throw e;
        } catch(Exception e) {
            throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_ERR_SIGN_CERT") + " " + e.getMessage());
        }
    }

    /**
     * Reads a PKCS#10 request, PEM or DER.
     */
    private static PKCS10CertificationRequest readRequest(String fileName) throws Exception {
        // The bytes are decoded as ISO-8859-1 only to look for a PEM header. That charset maps
        // every byte to a character, so binary DER cannot fail to decode. Without the header, the
        // raw bytes are parsed as DER.
        byte[] bytes = Files.readAllBytes(Paths.get(fileName));
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if(!text.contains("-----BEGIN")) {
            return new PKCS10CertificationRequest(bytes);
        }
        // Only the first PEM object is read. If it is not a request, for example a certificate,
        // control falls through to the read error.
        try (PEMParser parser = new PEMParser(new StringReader(text))) {
            Object request = parser.readObject();
            if(request instanceof PKCS10CertificationRequest) {
                return (PKCS10CertificationRequest) request;
            }
        }
        throw new KeyDatabaseException(KMSystem.getNLSErrString("GSKKM_ERR_READ_FILE") + " " + fileName);
    }
}
