// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;

/**
 * The subject alternative name extension (2.5.29.17); get("subject_name") gives its GeneralNames.
 */
public class SubjectAlternativeNameExtension extends AlternativeNameExtension {

    /**
     * Reads the extension from a certificate; used by CertificateExtensions.
     */
    SubjectAlternativeNameExtension(ObjectIdentifier oid, boolean critical, byte[] value) throws IOException {
        super(oid, critical, value, "subject_name");
    }
}
