package com.ibm.gsk.ikeyman.cli;

/**
 * CLIConstants.java
 *
 * Description:
 *
 * The words of the command line and the codes they stand for.
 */
public interface CLIConstants {

    /** The key database types of -type and -target_type. */
    String[] DB_TYPE_WORDS = {"cms", "ms", "pkcs12"};

    /** The codes of the key database types, in the order of DB_TYPE_WORDS. */
    int[] DB_TYPE_CODES = {1, 2, 8};

}
