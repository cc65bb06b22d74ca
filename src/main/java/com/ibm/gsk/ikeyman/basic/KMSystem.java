/*
 * Static settings of the key manager. Every error text in the package comes from getNLSErrString.
 * getSignatureAlgName turns the one supported algorithm code into the JCA name used to sign
 * certificates.
 */
package com.ibm.gsk.ikeyman.basic;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * KMSystem.java
 *
 * Description:
 *
 * System wide settings of the key manager: the message bundle, the locale and
 * the default signature algorithm.
 */
public final class KMSystem {

    /** The code of the signature algorithm SHA256withRSA. */
    public static final int SHA256_WITH_RSA = 256;

    /**
     * Loaded once, when the class is first used. A missing bundle then fails class initialization,
     * and an unknown key makes getString throw MissingResourceException.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle("com.ibm.gsk.ikeyman.messages");

    private KMSystem() {
    }

    /**
     * Returns the text of the message key from the message bundle.
     */
    public static String getNLSErrString(String key) {
        return messages.getString(key);
    }

    /**
     * Returns the locale used to format dates.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Returns the code of the signature algorithm of new certificates.
     */
    public static int getDefaultSignatureAlg() {
        return SHA256_WITH_RSA;
    }

    /**
     * Returns the name of the signature algorithm of the code.
     */
    static String getSignatureAlgName(int code) throws KMException {
        // Only code 256 is accepted. Any other code, for example 1, fails with the algorithm error
        // text followed by that code.
        if(code != SHA256_WITH_RSA) {
            throw new KMException(getNLSErrString("GSKKM_ERR_SIGNATURE_ALGORITHM") + " " + code);
        }
        return "SHA256withRSA";
    }
}
