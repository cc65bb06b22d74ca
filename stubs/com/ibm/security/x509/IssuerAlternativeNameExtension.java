// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

/**
 * The issuer alternative name extension (2.5.29.18); get("issuer_name") gives its GeneralNames.
 */
public class IssuerAlternativeNameExtension extends AlternativeNameExtension {

    /**
     * Reads the extension from a certificate; used by CertificateExtensions.
     */
    IssuerAlternativeNameExtension(ObjectIdentifier oid, boolean critical, byte[] value) throws IOException {
        super(oid, critical, value, "issuer_name");
    }
}
