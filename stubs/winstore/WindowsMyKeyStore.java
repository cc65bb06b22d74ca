/*
 * Plain stand-in for the Windows certificate store, for machines without Windows.
 * Entries live in a PKCS#12 file of its own: system property "winstore.file",
 * default ${user.home}/.winstore.p12, protected by one fixed internal password.
 */
package winstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * KeyStore "Windows-MY" kept in an inner PKCS12 key store. Callers' passwords and
 * streams are ignored, like the real store. Aliases are listed as {@code name (n)},
 * n being the 1-based position; methods taking an alias accept either form.
 */
public final class WindowsMyKeyStore extends KeyStoreSpi {

    /** Fixed internal password of the file and its keys. */
    private static final char[] PASSWORD = "winstore".toCharArray();
    private static final KeyStore.PasswordProtection PROTECTION =
            new KeyStore.PasswordProtection(PASSWORD);
    private static final Pattern NUMBERED = Pattern.compile("(.*) \\((\\d+)\\)");

    private KeyStore inner;

    /** A call on the inner store; KeyStoreException only if it is not loaded. */
    private interface Call<T> {
        T run() throws KeyStoreException;
    }

    private static <T> T call(Call<T> c) {
        try {
            return c.run();
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backing file. */
    private static Path file() {
        String f = System.getProperty("winstore.file");
        return f != null ? Path.of(f) : Path.of(System.getProperty("user.home"), ".winstore.p12");
    }

    /** The inner alias for a plain or numbered ({@code name (n)}) alias. */
    private String resolve(String alias) {
        return call(() -> {
            if (alias == null || inner.containsAlias(alias)) {
                return alias;
            }
            Matcher m = NUMBERED.matcher(alias);
            return m.matches() && inner.containsAlias(m.group(1)) ? m.group(1) : alias;
        });
    }

    /** The inner aliases, in order. */
    private List<String> plainAliases() {
        return call(() -> Collections.list(inner.aliases()));
    }

    @Override
    public Key engineGetKey(String alias, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            return inner.getKey(resolve(alias), PASSWORD);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return call(() -> inner.getCertificateChain(resolve(alias)));
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return call(() -> inner.getCertificate(resolve(alias)));
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // This stub returns the date the inner PKCS12 store recorded for the entry, unlike
        // SunMSCAPI's Windows-MY, which returns the current time for any non-null alias.
        return call(() -> inner.getCreationDate(resolve(alias)));
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        inner.setKeyEntry(resolve(alias), key, PASSWORD, chain);
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
            throws KeyStoreException {
        // This stub stores the encoded key, unlike SunMSCAPI's Windows-MY, which throws
        // UnsupportedOperationException for this form.
        inner.setKeyEntry(resolve(alias), key, chain);
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert)
            throws KeyStoreException {
        inner.setCertificateEntry(resolve(alias), cert);
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        inner.deleteEntry(resolve(alias));
    }

    /** Lists each entry as {@code name (n)}. */
    @Override
    public Enumeration<String> engineAliases() {
        List<String> out = new ArrayList<>();
        for (String a : plainAliases()) {
            out.add(a + " (" + (out.size() + 1) + ")");
        }
        return Collections.enumeration(out);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return call(() -> inner.containsAlias(resolve(alias)));
    }

    @Override
    public int engineSize() {
        return call(() -> inner.size());
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return call(() -> inner.isKeyEntry(resolve(alias)));
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return call(() -> inner.isCertificateEntry(resolve(alias)));
    }

    /** Returns the listed {@code name (n)} form, or null. */
    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        String plain = call(() -> inner.getCertificateAlias(cert));
        return plain == null ? null : plain + " (" + (plainAliases().indexOf(plain) + 1) + ")";
    }

    /** Gets the entry with its attributes; the protection given is ignored. */
    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        String a = resolve(alias);
        if (!inner.containsAlias(a)) {
            return null;
        }
        return inner.getEntry(a, inner.isKeyEntry(a) ? PROTECTION : null);
    }

    /** Sets the entry with its attributes; the protection given is ignored. */
    @Override
    public void engineSetEntry(String alias, KeyStore.Entry entry,
            KeyStore.ProtectionParameter protParam) throws KeyStoreException {
        boolean trusted = entry instanceof KeyStore.TrustedCertificateEntry;
        inner.setEntry(resolve(alias), entry, trusted ? null : PROTECTION);
    }

    /** Writes the inner store to the file; the stream and password are ignored. */
    @Override
    public void engineStore(OutputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        Path f = file().toAbsolutePath();
        Files.createDirectories(f.getParent());
        try (OutputStream out = Files.newOutputStream(f)) {
            inner.store(out, PASSWORD);
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
    }

    /** Loads the file when it exists, else starts empty; the stream and password are ignored. */
    @Override
    public void engineLoad(InputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks;
        try {
            ks = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
        Path f = file();
        if (Files.exists(f)) {
            try (InputStream in = Files.newInputStream(f)) {
                ks.load(in, PASSWORD);
            }
        } else {
            ks.load(null, null);
        }
        inner = ks;
    }
}
