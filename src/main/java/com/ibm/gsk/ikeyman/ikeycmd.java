/*
 * main hands the arguments to run. run checks for -cert, builds a CLICertificateInfo from the
 * words after the action, and dispatches on the action. displayHelp ends a command by throwing
 * Exit rather than calling System.exit, so callers of run, such as tests, can read the status.
 * main alone turns Exit into the process status and turns any other exception into a printed
 * message and status 1.
 */
package com.ibm.gsk.ikeyman;

import com.ibm.gsk.ikeyman.basic.KMSystem;
import com.ibm.gsk.ikeyman.cli.CLICertificateInfo;
import com.ibm.gsk.ikeyman.cli.CLIKeyStoreCertificateManager;

import java.util.Arrays;

/**
 * ikeycmd.java
 *
 * Description:
 *
 * The start of the command line key manager:
 * ikeycmd -cert -action [-option value]...
 */
public final class ikeycmd {

    /**
     * Ends the command with a status after a help text was shown.
     */
    public static final class Exit extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public final int status;

        Exit(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    private ikeycmd() {
    }

    public static void main(String[] args) {
        try {
            run(args);
        } catch(Exit e) {
            // The status comes from displayHelp. It is never 0, so scripts can tell that the
            // command failed.
            System.exit(e.status);
        } catch(Exception e) {
            // Some exceptions carry no message. For those, toString still gives the class name.
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.exit(1);
        }
    }

    /**
     * Runs the certificate action of the arguments: -cert -action [-option value]...
     */
    public static void run(String[] args) throws Exception {
        // displayHelp always throws, so the lines below run only when there are at least two
        // arguments. This is why args[1] and copyOfRange are safe to use.
        if(args.length < 2 || !args[0].equalsIgnoreCase("-cert")) {
            displayHelp(null, 0);
        }
        // The options are parsed before the action is matched. A missing value therefore fails
        // with an IllegalArgumentException even when the action word is unknown.
        CLICertificateInfo info = new CLICertificateInfo(Arrays.copyOfRange(args, 2, args.length));
        // The action is matched without case. An unknown action falls through to the usage text
        // and status 1.
        switch(args[1].toLowerCase()) {
            case "-create" -> CLIKeyStoreCertificateManager.create(info);
            case "-receive" -> CLIKeyStoreCertificateManager.receive(info);
            case "-add" -> CLIKeyStoreCertificateManager.add(info);
            case "-list" -> CLIKeyStoreCertificateManager.list(info);
            case "-details" -> CLIKeyStoreCertificateManager.details(info);
            case "-moredetails" -> CLIKeyStoreCertificateManager.moreDetails(info);
            case "-delete" -> CLIKeyStoreCertificateManager.delete(info);
            case "-modify" -> CLIKeyStoreCertificateManager.modify(info);
            case "-import" -> CLIKeyStoreCertificateManager.importCert(info);
            case "-export" -> CLIKeyStoreCertificateManager.export(info);
            case "-extract" -> CLIKeyStoreCertificateManager.extract(info);
            case "-sign" -> CLIKeyStoreCertificateManager.sign(info);
            case "-setdefault" -> CLIKeyStoreCertificateManager.setDefault(info);
            case "-getdefault" -> CLIKeyStoreCertificateManager.getDefault(info);
            default -> displayHelp(null, 0);
        }
    }

    /**
     * Prints the debug message, only when the JVM runs with -Dikeycmd.debug=true.
     */
    public static void debugMsg(String message) {
        // Boolean.getBoolean reads a system property, not an argument, so no command-line option
        // turns this on.
        if(Boolean.getBoolean("ikeycmd.debug")) {
            System.out.println(message);
        }
    }

    /**
     * Prints the message (when not null) and help text number, then ends the
     * command with a non-zero status: the number, or 1 for the usage (0).
     */
    public static void displayHelp(String message, int number) {
        if(message != null) {
            System.err.println(message);
        }
        System.err.println(getNLSResString("HELP_" + number));
        // The usage text (0) maps to status 1, and any other help number becomes the status. For
        // example, displayHelp(null, 190) prints HELP_190 and ends with 190.
        throw new Exit(number == 0 ? 1 : number);
    }

    /**
     * Returns the text of the key from the message bundle.
     */
    public static String getNLSResString(String key) {
        return KMSystem.getNLSErrString(key);
    }
}
