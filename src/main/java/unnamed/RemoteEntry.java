package unnamed;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * A remote entry of a session: the site, an absolute path ("/" is the top) and a type (1 file,
 * 2 directory).
 */
public class RemoteEntry extends QueueEntry {
    private static Log log = LogFactory.getLog(RemoteEntry.class);

    /**
     * The session the remote operations of this entry go through.
     */
    public SiteSession session = null;

    /**
     * The editor program for this entry.
     */
    public String editor = null;

    /**
     * The local directory transfer() downloads this entry into.
     */
    public QueueEntry transferTarget = null;

    AccountSettings site = null;
    String path = "/";
    short type = 0;
    long size = 0L;

    public RemoteEntry() {
        super(null);
        remote = true;
    }

    /**
     * The entry at path (absolute, or relative to d) on d's site; "." and ".." are resolved.
     */
    public static RemoteEntry getChild(RemoteEntry d, String path) {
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
        RemoteEntry child = new RemoteEntry();
        child.site = d.site;
        child.path = resolved.length() == 0 ? "/" : resolved.toString();
        return child;
    }

    /**
     * The folder targetDir (absolute, or relative to the archive's folder) on the site and session
     * of archiveEntry: where its entries are extracted to.
     */
    public static RemoteEntry withTarget(RemoteEntry archiveEntry, String targetDir) {
        RemoteEntry target = getChild(archiveEntry, targetDir.startsWith("/") ? targetDir : "../" + targetDir);
        target.setType((short) 2);
        target.session = archiveEntry.session;
        return target;
    }

    /**
     * The directory path (absolute, or relative to the top; empty or null for the top) of site.
     */
    public static RemoteEntry forSite(AccountSettings site, String path) {
        RemoteEntry top = new RemoteEntry();
        top.site = site;
        RemoteEntry d = getChild(top, path == null ? "" : path.trim());
        d.type = 2;
        return d;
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

    /** Listings carry no access rights, so a remote entry is never known to be writable. */
    public boolean isWritable() {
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
        RemoteEntry parent = getChild(this, "..");
        parent.type = 2;
        return parent;
    }

    /**
     * The name of the S3 bucket this entry is in, or null (the top of an S3 site, or another
     * protocol).
     */
    public String getBucket() {
        return site != null && site.isS3() && !path.equals("/") ? S3FileSystem.getBucketName(path) : null;
    }

    /**
     * The path ("/bucket") of the bucket a new distribution serves: this entry's bucket.
     */
    public String getOrigin() throws IOException, SessionException {
        if (getBucket() == null) {
            throw new SessionException(StringUtil.tran("S3 Bucket name is not found"));
        }
        return "/" + getBucket();
    }

    /**
     * The directory a connect opens: the site's root path, or "/" standing for the home the
     * server reports at login (ReconnectThread puts that in its place).
     */
    public String getHome() {
        return site.rootPath.trim().equals("") ? "/" : forSite(site, site.rootPath).path;
    }

    /**
     * The absolute path to enter for this entry.
     */
    public String resolvePath() throws IOException {
        return path;
    }

    /**
     * Changes the session's directory; false (the reason in the session's log) if that failed.
     */
    public boolean enterDirectory(String dir) {
        try {
            session.setDirectory(dir);
            return true;
        } catch (IOException | SessionException e) {
            report(e);
            return false;
        }
    }

    /**
     * The entries of this directory, or null if they cannot be read. refresh reads them again
     * rather than from FileCache; forTransfer is true when a transfer lists the content: the
     * entries then download into a folder of this entry's name in transferTarget (made here; null
     * if it cannot be), and the listing is not cached.
     */
    public QueueEntry[] listFiles(boolean refresh, boolean forTransfer) {
        QueueEntry[] entries = refresh || forTransfer ? null : FileCache.getInstance().get(this);
        if (entries != null) {
            return entries;
        }
        try {
            FileEntry[] list = session.fileSystem().listEntries(path);
            File into = forTransfer && transferTarget != null ? new File(transferTarget.getFile(), getName()) : null;
            if (into != null && !into.isDirectory() && !into.mkdirs()) {
                throw new IOException(StringUtil.tran("Cannot create") + " " + into.getPath());
            }
            entries = new QueueEntry[list.length];
            for (int i = 0; i < list.length; i++) {
                RemoteEntry child = getChild(this, list[i].path);
                child.type = list[i].type;
                child.size = list[i].size;
                child.session = session;
                if (into != null) {
                    child.transferTarget = QueueEntry.fromFile(into);
                }
                entries[i] = child;
            }
            if (!forTransfer) {
                FileCache.getInstance().put(this, entries);
            }
            return entries;
        } catch (IOException | SessionException | ParseException e) {
            report(e);
            return null;
        }
    }

    /**
     * Deletes this entry, a directory with its content. Progress and cancel go through monitor;
     * false (the reason in the session's log) at the first entry that could not be deleted.
     */
    public boolean delete() throws CancelException {
        if (monitor != null) {
            if (monitor.isCancelled()) {
                throw new CancelException();
            }
            monitor.progress(this, 0, -1);
        }
        if (isDirectory()) {
            QueueEntry[] children = listFiles(true, false);
            FileCache.getInstance().remove(this);
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                children[i].monitor = monitor;
                if (!children[i].delete()) {
                    return false;
                }
            }
        }
        try {
            session.deleteFile(this);
            FileCache.getInstance().remove(getParent());
            return true;
        } catch (IOException | SessionException e) {
            report(e);
            return false;
        }
    }

    /**
     * Renames (moves) this entry to target's path on the same site.
     */
    public boolean rename(QueueEntry target) throws CancelException {
        try {
            session.fileSystem().renameObject(path, target.getPath());
            FileCache.getInstance().remove(getParent());
            FileCache.getInstance().remove(target.getParent());
            return true;
        } catch (IOException | SessionException e) {
            report(e);
            return false;
        }
    }

    /**
     * Downloads this entry, a directory with its content, into transferTarget, else into
     * mode.target (a local directory). Progress goes to monitor and callback, and either may
     * cancel; a failure is thrown as an IllegalStateException (as QueueEntry.transfer does).
     */
    public void transfer(TransferTarget mode, int option, TransferCallback callback) throws CancelException {
        File dir = (transferTarget != null ? transferTarget : mode.target).getFile();
        File dest = new File(dir, getName());
        try {
            FileSystem fs = session.fileSystem();
            if (isDirectory()) {
                if (!dest.isDirectory() && !dest.mkdirs()) {
                    throw new IOException(StringUtil.tran("Cannot create") + " " + dest.getPath());
                }
                QueueEntry[] kids = listFiles(true, true);
                if (kids == null) {
                    throw new IOException(StringUtil.tran("Cannot list") + " " + path);
                }
                TransferTarget inner = new TransferTarget(QueueEntry.fromFile(dest));
                for (int i = 0; i < kids.length; i++) {
                    kids[i].monitor = monitor;
                    kids[i].transfer(inner, option, callback);
                }
                return;
            }
            fs.setUploadListenerWithSize(progress(this, callback, fs), size);
            fs.downloadFile(dest.getPath(), path);
        } catch (CancelException e) {
            throw e;
        } catch (IOException | SessionException e) {
            throw new IllegalStateException(path + ": " + e.getMessage(), e);
        }
    }

    /**
     * Passes the bytes of entry's transfer to its monitor and to callback, and cancels the
     * transfer once either is cancelled.
     */
    private static UploadListener progress(QueueEntry entry, TransferCallback callback, FileSystem fs) {
        return (done, total) -> {
            for (TransferCallback c : new TransferCallback[] {entry.monitor, callback == entry.monitor ? null : callback}) {
                if (c != null) {
                    c.progress(entry, done, total);
                    if (c.isCancelled()) {
                        fs.cancelTransfer();
                    }
                }
            }
        };
    }

    /**
     * Tells the session's sink (or the log) why an operation failed.
     */
    private void report(Exception e) {
        log.warn(path + ": " + e.getMessage());
        if (session != null && session.messageSink != null) {
            session.messageSink.error(e.getMessage());
        }
    }

    /**
     * Sets the permissions of this entry through its session (chmod on FTP and SFTP); with
     * recurse, of everything below a directory first. False (the reason in the session's log)
     * if a change failed.
     */
    public boolean changePermissions(Permissions permissions, boolean recurse) throws CancelException {
        if (monitor != null) {
            if (monitor.isCancelled()) {
                throw new CancelException();
            }
            monitor.progress(this, 0, -1);
        }
        boolean ok = true;
        if (isDirectory() && recurse) {
            QueueEntry[] children = listFiles(true, false);
            ok = children != null;
            for (int i = 0; ok && i < children.length; i++) {
                children[i].monitor = monitor;
                ok = children[i].changePermissions(permissions, recurse);
            }
        }
        try {
            session.fileSystem().setPermissions(path, permissions);
            FileCache.getInstance().remove(getParent());
            return ok;
        } catch (IOException | SessionException e) {
            report(e);
            return false;
        }
    }

    /**
     * Replaces the metadata of this S3 object with metadata (HTTP headers such as Content-Type,
     * and x-amz-meta-* names); for a folder, with recurse, of every object below it. False if an
     * update failed (the session's log tells why). The updates run one after another, whatever
     * async says.
     */
    public boolean updateMetadata(Map metadata, MetadataOptions options, boolean async, boolean recurse)
        throws CancelException {
        if (monitor != null && monitor.isCancelled()) {
            throw new CancelException();
        }
        if (isDirectory()) {
            QueueEntry[] children = recurse ? listFiles(true, false) : new QueueEntry[0];
            boolean ok = children != null;
            for (int i = 0; ok && i < children.length; i++) {
                children[i].monitor = monitor;
                ok = ((RemoteEntry) children[i]).updateMetadata(metadata, options, async, recurse);
            }
            return ok;
        }
        try {
            S3Object object = new S3Object(S3FileSystem.getKeyName(path));
            object.object.replaceAllMetadata(metadata);
            ((S3FileSystem) session.fileSystem()).updateMetadata(path, object);
            return true;
        } catch (IOException | SessionException e) {
            report(e);
            return false;
        }
    }

    /**
     * Entries of the same site and path are equal.
     */
    public boolean equals(Object o) {
        return o instanceof RemoteEntry && Objects.equals(site, ((RemoteEntry) o).site)
            && path.equals(((RemoteEntry) o).path);
    }

    public int hashCode() {
        return path.hashCode();
    }
}
