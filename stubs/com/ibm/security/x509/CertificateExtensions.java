// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extensions;

/**
 * The extensions of a certificate, in the certificate's order.
 */
public class CertificateExtensions {

    private final List<Extension> all = new ArrayList<>();

    /**
     * Wraps each extension in the class that matches its OID; used by X509CertInfo.
     */
    CertificateExtensions(Extensions extensions) throws IOException {
        for (ASN1ObjectIdentifier id : extensions.getExtensionOIDs()) {
            org.bouncycastle.asn1.x509.Extension ext = extensions.getExtension(id);
            ObjectIdentifier oid = new ObjectIdentifier(id.getId());
            boolean critical = ext.isCritical();
            byte[] value = ext.getExtnValue().getOctets();
            switch (id.getId()) {
                case "2.5.29.14":
                    all.add(new SubjectKeyIdentifierExtension(oid, critical, value));
                    break;
                case "2.5.29.17":
                    all.add(new SubjectAlternativeNameExtension(oid, critical, value));
                    break;
                case "2.5.29.18":
                    all.add(new IssuerAlternativeNameExtension(oid, critical, value));
                    break;
                case "2.5.29.19":
                    all.add(new BasicConstraintsExtension(oid, critical, value));
                    break;
                default:
                    all.add(new Extension(oid, critical, value));
                    break;
            }
        }
    }

    /**
     * Returns all extensions, in the certificate's order.
     */
    public Collection<Extension> getAllExtensions() {
        return Collections.unmodifiableList(all);
    }
}
