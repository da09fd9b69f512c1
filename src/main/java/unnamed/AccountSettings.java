package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A saved site (account). protocol: 1 FTP, 2 FTPS/Implicit, 3 FTPS/SSL, 4 FTPS/TLS, 5 SFTP/SSH,
 * 6 WebDav, 7 WebDav/HTTPS, 8 S3, 9 S3/HTTPS.
 */
public class AccountSettings {
    private static Log log = LogFactory.getLog(AccountSettings.class);

    public String name;
    public String host;
    public String user;
    public String accessKey;
    public String secretKey;
    /** The key pair id for signed URLs and CloudFront. */
    public String keyPairId;
    public String defaultBucket;
    public Object proxySettings;
    /** The directory to open after login; empty for the server's home. */
    public String rootPath = "";
    public boolean anonymous;
    public boolean gzip;
    /** Leave the user out of labels and tips. */
    public boolean hideUser;
    /** Login attempts of a connect. */
    public int retryCount = 3;
    /** Seconds between reconnect tries. */
    public int retryDelay = 5;
    /** S3 placeholder folders: 1 always create, 3 never, other ask. */
    public int placeholderPolicy;
    public int protocol = 1;
    /** 0 for the protocol's default port. */
    public int port;
    public String password;
    /** The FTP account (ACCT), or the Windows domain of WebDAV. */
    public String account;
    /** FTP passive mode. */
    public boolean passive = true;
    /** Seconds a connect or a reply may take. */
    public int timeout = 60;
    /** HTTP, SOCK4, SOCK5, FTP_OPEN or FTP_SITE (the -y values), or null for a direct connection. */
    public String proxyType;
    public String proxyHost;
    public int proxyPort;
    public String proxyUser;
    public String proxyPass;

    /** The names of the protocols (the -t values), protocol 1 first. */
    public static final String[] PROTOCOLS = {"FTP", "FTPS/Implicit", "FTPS/SSL", "FTPS/TLS", "SFTP/SSH", "WebDav",
        "WebDav/HTTPS", "S3", "S3/HTTPS"};

    /** The saved sites; getSites() reads them from the settings first. */
    public static final List<AccountSettings> sites = new Vector<AccountSettings>();
    private static boolean sitesRead;
    /** The fields a saved site keeps in the settings (AppState.prefs), as "site.N.field". */
    private static final String[] SAVED = {"name", "host", "port", "protocol", "user", "password", "account",
        "rootPath", "passive"};

    public String getName() {
        return name;
    }

    public String getSiteName() {
        return getName();
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getKeyPairId() {
        return keyPairId;
    }

    public String getDefaultBucket() {
        return defaultBucket;
    }

    public Object getProxySettings() {
        return proxySettings;
    }

    /** True for S3 sites, whose top level lists the buckets. */
    public boolean isS3() {
        return protocol == 8 || protocol == 9;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * The saved sites, in the order they were added; read from the settings the first time.
     * Passwords are kept sealed by the master password (MasterPassword.seal); one that cannot be
     * opened (locked) is left empty.
     */
    public static synchronized List<AccountSettings> getSites() {
        if (!sitesRead) {
            sitesRead = true;
            Properties prefs = AppState.getInstance().prefs;
            for (int n = 0; prefs.getProperty("site." + n + ".host") != null; n++) {
                AccountSettings site = new AccountSettings();
                String[] values = new String[SAVED.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = prefs.getProperty("site." + n + "." + SAVED[i]);
                }
                site.name = values[0];
                site.host = values[1];
                site.port = Integer.parseInt(values[2]);
                site.protocol = Integer.parseInt(values[3]);
                site.user = site.accessKey = site.keyPairId = values[4];
                try {
                    site.password = site.secretKey = MasterPassword.getInstance().open(values[5]);
                } catch (GeneralSecurityException e) {
                    log.warn(site.name + ": " + e.getMessage());
                }
                site.account = values[6];
                site.rootPath = values[7];
                site.passive = Boolean.parseBoolean(values[8]);
                sites.add(site);
            }
        }
        return sites;
    }

    /**
     * Adds the site to the saved sites, unless it is one of them (the same protocol, host, port and
     * user), and to the settings.
     */
    public static synchronized void addSite(AccountSettings site) {
        for (AccountSettings s : getSites()) {
            if (s.protocol == site.protocol && s.port == site.port && Objects.equals(s.host, site.host)
                && Objects.equals(s.user, site.user)) {
                return;
            }
        }
        int n = sites.size();
        sites.add(site);
        String password = null;
        try {
            password = MasterPassword.getInstance().seal(site.password);
        } catch (GeneralSecurityException e) {
            log.warn(site.name + ": " + e.getMessage());
        }
        String[] values = {site.name, site.host, "" + site.port, "" + site.protocol, site.user, password, site.account,
            site.rootPath, "" + site.passive};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                AppState.getInstance().prefs.setProperty("site." + n + "." + SAVED[i], values[i]);
            }
        }
    }

    /** Stores every saved site's password again, sealed by the master password as it is now. */
    public static synchronized void resealPasswords() throws GeneralSecurityException {
        for (int n = 0; n < sites.size(); n++) {
            String password = MasterPassword.getInstance().seal(sites.get(n).password);
            if (password != null) {
                AppState.getInstance().prefs.setProperty("site." + n + "." + SAVED[5], password);
            }
        }
    }

    /** The name, for lists of sites. */
    public String toString() {
        return getName();
    }
}
