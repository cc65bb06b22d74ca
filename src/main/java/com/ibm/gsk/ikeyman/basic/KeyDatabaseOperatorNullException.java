/*
 * KeyDatabaseException subtype thrown by getKeyDatabaseOperator when no operator is present, so
 * that case can be caught separately from other database failures.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KeyDatabaseOperatorNullException.java
 *
 * Description:
 *
 * Thrown when a key database has no operator to open and close it.
 */
public class KeyDatabaseOperatorNullException extends KeyDatabaseException {

    private static final long serialVersionUID = 1L;

    public KeyDatabaseOperatorNullException(String message) {
        super(message);
    }
}
