/*
 * Subtype of KMException thrown by the operator and by certificate issuing. It adds only its type,
 * so callers can catch database failures separately.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KeyDatabaseException.java
 *
 * Description:
 *
 * Thrown when an action on a key database opened through its operator fails.
 */
public class KeyDatabaseException extends KMException {

    private static final long serialVersionUID = 1L;

    public KeyDatabaseException(String message) {
        super(message);
    }
}
