package unnamed;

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
}
