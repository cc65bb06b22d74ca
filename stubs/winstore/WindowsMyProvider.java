/*
 * Plain stand-in for the Windows certificate store, for machines without Windows:
 * registers the KeyStore type "Windows-MY", backed by a PKCS#12 file (see WindowsMyKeyStore).
 */
package winstore;

import java.security.Provider;

/** Security provider offering the stand-in "Windows-MY" key store. */
public final class WindowsMyProvider extends Provider {

    private static final long serialVersionUID = 1L;

    /** Creates the provider and registers KeyStore "Windows-MY". */
    public WindowsMyProvider() {
        super("WinStore", "1.0", "Plain stand-in for the Windows-MY key store");
        // Registers only Windows-MY; SunMSCAPI also offers Windows-ROOT, signatures and ciphers.
        putService(new Service(this, "KeyStore", "Windows-MY",
                "winstore.WindowsMyKeyStore", null, null));
    }
}
