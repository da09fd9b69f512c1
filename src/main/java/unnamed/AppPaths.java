package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Where the program keeps its files: a folder in the user's home.
 */
public class AppPaths {
    private static final File folder = new File(System.getProperty("user.home"), ".dalrinex");

    /** Creates the program folder if needed. */
    public static void init() throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
    }

    /** A file in the program folder; the folder is created first. */
    static File file(String name) throws IOException {
        init();
        return new File(folder, name);
    }

    /** The user's logging.properties in the program folder, else the JDK's default one. */
    public static String getLoggingConfigFile() {
        File own = new File(folder, "logging.properties");
        return (own.isFile() ? own : new File(System.getProperty("java.home"), "conf/logging.properties")).getPath();
    }

    /**
     * jsse true: the JDK's trusted CA certificates (null if missing). false: the program's own JKS
     * keystore of client keys, created empty with the current keystore password on first use.
     */
    public static File getKeystoreFile(boolean jsse) throws IOException, GeneralSecurityException {
        if (jsse) {
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            return cacerts.isFile() ? cacerts : null;
        }
        File own = file("keystore.jks");
        if (!own.isFile()) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(null, null);
            try (OutputStream out = new FileOutputStream(own)) {
                store.store(out, FormatterProvider.getInstance().keystorePassword.toCharArray());
            }
        }
        return own;
    }
}
