package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * A remote entry of a session: the site, an absolute path ("/" is the top) and a type (1 file,
 * 2 directory). S3FileSystem also uses an instance as the host/proxy configuration
 * ({@link #proxySettings}).
 */
public class ClientSettings extends QueueEntry {
    /**
     * The session the remote operations of this entry go through.
     */
    public CloudFrontClient session = null;

    /**
     * Proxy settings of the site (AccountSettings.getProxySettings()).
     */
    public Object proxySettings = null;

    /**
     * The editor program for this entry.
     */
    public String editor = null;

    AccountSettings site = null;
    String path = "/";
    short type = 0;
    long size = 0L;

    public ClientSettings() {
        super(null);
        remote = true;
    }

    /**
     * The entry at path (absolute, or relative to d) on d's site; "." and ".." are resolved.
     */
    public static ClientSettings getChild(ClientSettings d, String path) {
        if (path == null) {
            return null;
        }
        StringBuilder resolved = new StringBuilder();
        String full = path.startsWith("/") ? path : d.path + "/" + path;
        for (String part : full.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                int cut = resolved.lastIndexOf("/");
                resolved.setLength(cut < 0 ? 0 : cut);
            } else {
                resolved.append('/').append(part);
            }
        }
        ClientSettings child = new ClientSettings();
        child.site = d.site;
        child.path = resolved.length() == 0 ? "/" : resolved.toString();
        return child;
    }

    /**
     * The entry with the extraction target targetDir.
     */
    public static ClientSettings withTarget(ClientSettings settings, String targetDir) {
        // TODO(gap): archives (issue 11)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * 2 marks a directory, 1 a file.
     */
    public void setType(short type) {
        this.type = type;
    }

    public AccountSettings getSite() {
        return site;
    }

    public String getPath() {
        return path;
    }

    public String getCanonicalPath() {
        return path;
    }

    public String getName() {
        return path.equals("/") ? path : path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isDirectory() {
        return type == 2;
    }

    public boolean isFile() {
        return type == 1;
    }

    public boolean isWritable() {
        // TODO(gap): remote access rights (J13)
        return false;
    }

    public long getSize() {
        return size;
    }

    /**
     * The containing directory, or null for the top ("/").
     */
    public QueueEntry getParent() {
        if (path.equals("/")) {
            return null;
        }
        ClientSettings parent = getChild(this, "..");
        parent.type = 2;
        return parent;
    }

    /**
     * The bucket path of a distribution's settings, or null.
     */
    public String getBucket() {
        // TODO(gap): CloudFront distributions (J25)
        return null;
    }

    public String getOrigin() throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * The home directory the server reports.
     */
    public String getHome() throws CloudFrontException {
        // TODO(gap): protocol session (J12)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * The home directory, resolved through the session.
     */
    public String resolveHome() throws IOException {
        // TODO(gap): protocol session (J13)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * Changes the session's directory; false if that failed.
     */
    public boolean enterDirectory(String dir) {
        // TODO(gap): protocol session (J13)
        return false;
    }

    /**
     * The entries of this directory, or null if they cannot be read. refresh reads them again
     * rather than from FileCache; forTransfer is true when a transfer lists the content.
     */
    public QueueEntry[] listFiles(boolean refresh, boolean forTransfer) {
        // TODO(gap): protocol session and FileCache (J13)
        return null;
    }

    public boolean delete() throws CancelException {
        // TODO(gap): remote delete (J15)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public boolean rename(QueueEntry target) throws CancelException {
        // TODO(gap): remote rename (J14)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public boolean updateMetadata(Map metadata, MetadataOptions options, boolean async, boolean recurse)
        throws CancelException {
        // TODO(gap): S3 metadata (J17)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * Entries of the same site and path are equal.
     */
    public boolean equals(Object o) {
        return o instanceof ClientSettings && Objects.equals(site, ((ClientSettings) o).site)
            && path.equals(((ClientSettings) o).path);
    }

    public int hashCode() {
        return path.hashCode();
    }
}
