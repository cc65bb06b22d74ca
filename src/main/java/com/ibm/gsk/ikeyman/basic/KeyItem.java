/*
 * Read-only snapshot of one entry, built by getKeyItemByLabel. It holds the label, the key size in
 * bits, the certificate chain with the entry's own certificate first, and whether trust is on.
 */
package com.ibm.gsk.ikeyman.basic;

import java.util.Vector;

/**
 * KeyItem.java
 *
 * Description:
 *
 * One key database entry: its label, key size, certificate chain and trust
 * status.
 */
public class KeyItem {

    private final String label;
    private final int keySize;
    /**
     * Returned as is by getCertificateChain. It is empty when the entry has no certificate, and
     * keySize is then 0.
     */
    private final Vector<CertificateItem> certificateChain;
    private final boolean trusted;

    public KeyItem(String label, int keySize, Vector<CertificateItem> certificateChain, boolean trusted) {
        this.label = label;
        this.keySize = keySize;
        this.certificateChain = certificateChain;
        this.trusted = trusted;
    }

    public String getKeyLabel() {
        return label;
    }

    public int getKeySize() {
        return keySize;
    }

    public Vector<CertificateItem> getCertificateChain() {
        return certificateChain;
    }

    public boolean hasCertificate() {
        return !certificateChain.isEmpty();
    }

    public boolean isTrusted() {
        return trusted;
    }
}
