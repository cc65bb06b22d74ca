/*
 * Base checked exception of the key manager; the database and operator exceptions extend it, so
 * one catch covers them all.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KMException.java
 *
 * Description:
 *
 * The checked exception of the key manager. Its message is shown to the user.
 */
public class KMException extends Exception {

    private static final long serialVersionUID = 1L;

    public KMException(String message) {
        super(message);
    }
}
