// Stand-in for the library class of this name; the work is handed on to BouncyCastle.
package com.ibm.security.x509;

import java.util.Vector;

/**
 * A list of general names, as found in an alternative name extension.
 */
public class GeneralNames extends Vector<GeneralName> {

    private static final long serialVersionUID = 1L;
}
