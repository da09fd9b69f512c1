package unnamed;

import resources.bundle.StringUtil;

/**
 * The site given at start, from command-line options or applet parameters. Unset values are null.
 */
public class ConnectionSettings {
    public String protocol;
    public String host;
    public String port;
    public String user;
    public String pass;
    public String account;
    public String remotePath;
    public String passive;
    public String proxyType;
    public String proxyHost;
    public String proxyPort;
    public String proxyUser;
    public String proxyPass;
    public String proxyDomain;
    /** The site to open once the main window runs; null opens none. */
    public Object startupSite;

    /**
     * The site these settings name, or null without a host. protocol is one of
     * AccountSettings.PROTOCOLS (any case; FTP when unset); for S3 the user and password are the
     * access and secret keys.
     */
    public AccountSettings toAccount() {
        if (host == null) {
            return null;
        }
        AccountSettings a = new AccountSettings();
        if (protocol != null) {
            a.protocol = 0;
            for (int i = 0; i < AccountSettings.PROTOCOLS.length; i++) {
                if (AccountSettings.PROTOCOLS[i].equalsIgnoreCase(protocol)) {
                    a.protocol = i + 1;
                }
            }
            if (a.protocol == 0) {
                throw new IllegalArgumentException(StringUtil.tran("Unknown protocol") + ": " + protocol);
            }
        }
        a.name = host;
        a.host = host;
        a.port = port == null ? 0 : Integer.parseInt(port);
        a.user = user;
        a.password = pass;
        a.accessKey = a.keyPairId = user;
        a.secretKey = pass;
        a.account = account;
        a.rootPath = remotePath == null ? "" : remotePath;
        a.passive = passive == null || Boolean.parseBoolean(passive);
        a.proxyType = proxyType != null || proxyHost == null ? proxyType : "HTTP";
        a.proxyHost = proxyHost;
        a.proxyPort = proxyPort == null ? 0 : Integer.parseInt(proxyPort);
        a.proxyUser = proxyUser;
        a.proxyPass = proxyPass;
        return a;
    }
}
