/*
 * Creates KeyStoreManager instances for the command line. For type 2 databases, it matches the
 * label a user types to the stored label, which ends in " (n)". Other types keep their labels
 * unchanged.
 */
package com.ibm.gsk.ikeyman.cli;

import com.ibm.gsk.ikeyman.basic.KeyStoreManager;

import java.util.Vector;

/**
 * CLIKeyStoreManager.java
 *
 * Description:
 *
 * Makes the key databases of the command line and maps the labels of the
 * Windows certificate store (type 2), which carry a position number, to the
 * labels the user gives.
 */
public final class CLIKeyStoreManager {

    private CLIKeyStoreManager() {
    }

    public static KeyStoreManager makeKeyDatabase(int type, String fileName, String password, long expire) {
        return new KeyStoreManager(type, fileName, password, expire);
    }

    /**
     * Returns the label without its position number for type 2, and the label
     * as it is for the other types.
     */
    public static String getMSTrimString(String label, int type, int n) {
        if(type != 2 || label == null) {
            return label;
        }
        // Only a trailing space, a parenthesis, digits and a closing parenthesis are removed, and
        // only once. For example, "web (2)" becomes "web", while "web(2)" and "web (x)" stay the
        // same.
        return label.replaceFirst(" \\(\\d+\\)$", "");
    }

    /**
     * Returns the stored label of the list whose trimmed form is the label, or
     * null.
     */
    public static String getMSKeyLabel(Vector<String> list, String label) {
        // The first stored label whose trimmed form matches is returned. If both "web (1)" and
        // "web (2)" are stored, list order decides which one comes back.
        for (String stored : list) {
            if(getMSTrimString(stored, 2, 0).equals(label)) {
                return stored;
            }
        }
        return null;
    }
}
