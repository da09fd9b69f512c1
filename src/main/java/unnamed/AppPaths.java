package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The program's own folder (.dalrinex in the user's home, created on first start) and the files in
 * it: the logging config, the settings, the two keystores and the saved queue.
 */
public class AppPaths {
    private static Log log = LogFactory.getLog(AppPaths.class);
    private static final File javaHome = new File(System.getProperty("java.home"));

    /** The program folder (tests point it elsewhere). */
    static File folder = new File(System.getProperty("user.home"), ".dalrinex");

    /** Creates the program folder if needed. */
    public static void init() throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException(StringUtil.tran("Cannot create") + " " + folder);
        }
    }

    /** A file in the program folder; the folder is created first. */
    static File file(String name) throws IOException {
        init();
        return new File(folder, name);
    }

    /** The java.util.logging config; a copy of the JDK's default one is made on first start. */
    public static String getLoggingConfigFile() throws IOException {
        File own = file("logging.properties");
        if (!own.isFile()) {
            Files.copy(new File(javaHome, "conf/logging.properties").toPath(), own.toPath());
        }
        return own.getPath();
    }

    /** The settings file (java.util.Properties). */
    public static File getSettingsFile() throws IOException {
        return file("settings.properties");
    }

    /** The queue saved at exit and restored at the next start. */
    public static File getQueueFile() throws IOException {
        return file("queue.xml");
    }

    /**
     * jsse true: the trusted certificates, made from the JDK's cacerts when missing; false: the
     * keystore of the user's client keys, made empty when missing. A missing store is saved with
     * the current keystore password. null if the store cannot be made.
     */
    public static File getKeystoreFile(boolean jsse) {
        try {
            File own = file(jsse ? "jssecacerts" : "keystore.jks");
            if (!own.isFile()) {
                KeyStore store = KeyStore.getInstance("JKS");
                File cacerts = new File(javaHome, "lib/security/cacerts");
                if (jsse && cacerts.isFile()) {
                    try (InputStream in = new FileInputStream(cacerts)) {
                        store.load(in, null);
                    }
                } else {
                    store.load(null, null);
                }
                try (OutputStream out = new FileOutputStream(own)) {
                    store.store(out, GlobalSettings.getInstance().keystorePassword.toCharArray());
                }
            }
            return own;
        } catch (IOException | GeneralSecurityException e) {
            log.error("Cannot make the keystore: " + e);
            return null;
        }
    }
}
