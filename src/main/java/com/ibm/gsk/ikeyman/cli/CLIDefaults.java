/*
 * Holds the values used for options left off the command line, plus one switch for subject
 * alternative names that any code in the process can change.
 */
package com.ibm.gsk.ikeyman.cli;

/**
 * CLIDefaults.java
 *
 * Description:
 *
 * The values of the options that the command line leaves out.
 */
public final class CLIDefaults {

    /** Whether -create adds the subject alternative names of -san_*. */
    public static boolean subjectAltNameSupport = true;

    /**
     * These are kept as strings so they go through the same choice and number parsing as words
     * typed on the command line.
     */
    public static final String DB_TYPE = "cms";
    public static final String KEY_SIZE = "2048";
    public static final String X509_VERSION = "3";
    public static final String EXPIRE_DAYS = "365";
    public static final String DEFAULT_CERT = "no";
    public static final String FORMAT = "ascii";
    public static final String TRUST = "enable";
    public static final String LIST = "all";

    private CLIDefaults() {
    }
}
