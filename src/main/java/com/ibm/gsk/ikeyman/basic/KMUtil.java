/*
 * Splits command line text into values and wraps each value as a KMExtensionItem with a given
 * subject alternative name tag. createNewSelfSignedCertificate later encodes these items.
 */
package com.ibm.gsk.ikeyman.basic;

import java.util.Vector;

/**
 * KMUtil.java
 *
 * Description:
 *
 * Helpers to turn command line values into certificate extension items.
 */
public final class KMUtil {

    private KMUtil() {
    }

    /**
     * Returns the comma separated values of the text, none for null or an
     * empty text.
     */
    public static String[] getStrings(String text) {
        if(text == null || text.trim().length() == 0) {
            return new String[0];
        }
        // Outer spaces are trimmed, and each comma is removed with the spaces around it, so "
        // a.com , b.com" gives "a.com" and "b.com". An empty value between two commas stays as an
        // empty string.
        return text.trim().split("\\s*,\\s*");
    }

    /**
     * Adds one extension item of the name type for each value.
     */
    public static void addExtensions(Vector<KMExtensionItem> extensions, int nameType, String[] values) {
        for (String value : values) {
            extensions.add(new KMExtensionItem(nameType, value));
        }
    }
}
