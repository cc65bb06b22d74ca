/*
 * Signals a failed action on a key database kept in a KeyStore, carrying only a message for its
 * caller.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KeyStoreManagerException.java
 *
 * Description:
 *
 * Thrown when an action on a key database managed through a KeyStore fails.
 */
public class KeyStoreManagerException extends KMException {

    private static final long serialVersionUID = 1L;

    public KeyStoreManagerException(String message) {
        super(message);
    }
}
