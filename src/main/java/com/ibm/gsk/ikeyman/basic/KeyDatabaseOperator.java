/*
 * Delegates open and close to one KeyStoreManager and rethrows its KMException failures as
 * KeyDatabaseException with the same message. close writes the database only if keyDbChanged was
 * set since the last write.
 */
package com.ibm.gsk.ikeyman.basic;

/**
 * KeyDatabaseOperator.java
 *
 * Description:
 *
 * Opens and writes a key database, its failures as KeyDatabaseExceptions.
 */
public class KeyDatabaseOperator {

    private final KeyStoreManager database;

    KeyDatabaseOperator(KeyStoreManager database) {
        this.database = database;
    }

    public void open() throws KeyDatabaseException {
        try {
            database.open();
        } catch(KMException e) {
            // Only the message is carried over; the original exception and its stack trace are not
            // kept.
            throw new KeyDatabaseException(e.getMessage());
        }
    }

    public void close() throws KeyDatabaseException {
        try {
            database.close();
        } catch(KMException e) {
            throw new KeyDatabaseException(e.getMessage());
        }
    }
}
