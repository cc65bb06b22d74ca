/*
 * Before each test, the winstore.WindowsMyProvider security provider is registered and
 * winstore.file is set to ms.p12 in the test folder. After each test both are undone, so neither
 * the provider nor the property carries over to other tests in the same JVM. The tests check the
 * helpers that trim or find labels with a position number, and that -type ms actions work with the
 * plain labels.
 */
package com.ibm.gsk.ikeyman.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.security.Security;
import java.util.Arrays;
import java.util.Vector;

/**
 * The Windows certificate store (-type ms), whose labels carry a position number.
 */
public class WindowsStoreTest extends CommandTest {

    @Before
    public void store() {
        Security.addProvider(new winstore.WindowsMyProvider());
        System.setProperty("winstore.file", file("ms.p12"));
    }

    @After
    public void noStore() {
        // removeProvider takes a provider name, so a new instance is created only to ask for it.
        Security.removeProvider(new winstore.WindowsMyProvider().getName());
        System.clearProperty("winstore.file");
    }

    @Test
    public void positionNumbersAreTrimmedForType2Only() {
        // With 2 as the second argument, the trailing " (12)" is cut off. With 1, the next line
        // expects the label back unchanged.
        assertEquals("web server", CLIKeyStoreManager.getMSTrimString("web server (12)", 2, 3));
        assertEquals("web (1)", CLIKeyStoreManager.getMSTrimString("web (1)", 1, 3));
        Vector<String> stored = new Vector<String>(Arrays.asList("a (1)", "b (2)"));
        // Finds the stored label whose plain part is "b" and returns it with its number. A plain
        // label that matches nothing gives null.
        assertEquals("b (2)", CLIKeyStoreManager.getMSKeyLabel(stored, "b"));
        assertNull(CLIKeyStoreManager.getMSKeyLabel(stored, "c"));
    }

    @Test
    public void actionsFindEntriesByTheirPlainLabels() throws Exception {
        run("-cert", "-create", "-type", "ms", "-label", "alpha", "-dn", "CN=alpha");
        run("-cert", "-create", "-type", "ms", "-label", "beta", "-dn", "CN=beta");
        // Creating a second entry with an existing plain label must end with 191.
        assertEquals(191, fails("-cert", "-create", "-type", "ms", "-label", "alpha", "-dn", "CN=again"));
        // The listing must show the plain labels in creation order, without position numbers.
        assertTrue(run("-cert", "-list", "-type", "ms").endsWith("\n   alpha\n   beta\n"));
        assertTrue(run("-cert", "-details", "-type", "ms", "-label", "beta").contains("Label: beta\nKey Size: 2048\n"));
        run("-cert", "-delete", "-type", "ms", "-label", "alpha");
        assertTrue(run("-cert", "-list", "-type", "ms").endsWith("\n   beta\n"));
    }
}
