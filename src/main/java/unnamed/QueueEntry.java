package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import resources.bundle.StringUtil;

/**
 * A file entry the panes list and the queue transfers. This class is a local entry backed by a
 * java.io.File; {@link RemoteEntry} is the remote one.
 */
public class QueueEntry extends FileSource {
    /**
     * Progress and cancel of the work on this entry (a ProgressDialog or a TransferTask), or null.
     */
    public TransferCallback monitor = null;

    /**
     * A platform shell folder item that FileSystemView cannot list, so it lists itself.
     */
    public boolean shellItem = false;

    private final File file;

    /**
     * An archive listed in TrueZIP's view (the local pane's): a folder, for Extract To, without
     * being opened; its file on disk is what is copied, deleted or renamed.
     */
    private final boolean archive;

    protected QueueEntry(File file) {
        archive = file instanceof de.schlichtherle.io.File && ((de.schlichtherle.io.File) file).isArchive();
        this.file = archive ? new File(file.getPath()) : file;
    }

    public static QueueEntry fromFile(File file) {
        return new QueueEntry(file);
    }

    /**
     * The entry named name in directory dir.
     */
    public static QueueEntry findChild(QueueEntry dir, String name) {
        return fromFile(new File(dir.getFile(), name));
    }

    /**
     * A saved queue file (one TransferJob.describe() line per job), for QueuePanel.loadQueue;
     * a missing or unreadable file throws.
     */
    public static QueueEntry load(String path) throws Exception {
        QueueEntry queue = fromFile(new File(path));
        if (!queue.isFile() || !queue.getFile().canRead()) {
            throw new FileNotFoundException(StringUtil.tran("Cannot read the queue file") + " " + path);
        }
        return queue;
    }

    public File getFile() {
        return file;
    }

    /**
     * The file name, or the whole path for a root, which has no name.
     */
    public String getName() {
        String name = file.getName();
        return name.length() > 0 ? name : file.getPath();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getCanonicalPath() throws IOException {
        return file.getCanonicalPath();
    }

    /**
     * The absolute path in the operating system's form.
     */
    public String getNativePath() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return archive || file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean isWritable() {
        return file.canWrite();
    }

    public boolean exists() {
        return file.exists();
    }

    public long getSize() {
        return file.length();
    }

    /**
     * The site of a remote entry; null for a local one.
     */
    public AccountSettings getSite() {
        return null;
    }

    /**
     * The containing directory, or null for a root.
     */
    public QueueEntry getParent() {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? null : fromFile(parent);
    }

    /**
     * The entries of this directory; empty if it cannot be read.
     */
    public QueueEntry[] listEntries() {
        File[] files = file.listFiles();
        if (files == null) {
            return new QueueEntry[0];
        }
        QueueEntry[] entries = new QueueEntry[files.length];
        for (int i = 0; i < files.length; i++) {
            entries[i] = fromFile(files[i]);
        }
        return entries;
    }

    /**
     * One ls-like line per entry of this directory, by name: access of this user, size, date
     * and name.
     */
    public String[] getRawListing() throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException(StringUtil.tran("Cannot list") + " " + getPath());
        }
        Arrays.sort(files);
        String[] lines = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            lines[i] = String.format("%s%s%s%s %12d %tF %<tR %s",
                f.isDirectory() ? "d" : "-",
                f.canRead() ? "r" : "-",
                f.canWrite() ? "w" : "-",
                f.canExecute() ? "x" : "-",
                f.length(), new Date(f.lastModified()), f.getName());
        }
        return lines;
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    /**
     * Deletes this entry, a directory with its content (a linked directory is not followed).
     * Progress and cancel go through monitor.
     */
    public boolean delete() throws CancelException {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            QueueEntry[] children = listEntries();
            for (int i = 0; i < children.length; i++) {
                children[i].monitor = monitor;
                if (!children[i].delete()) {
                    return false;
                }
            }
        }
        if (monitor != null) {
            if (monitor.isCancelled()) {
                throw new CancelException();
            }
            monitor.progress(this, 0, -1);
        }
        return file.delete();
    }

    /**
     * Renames (moves) this entry to target's place.
     */
    public boolean rename(QueueEntry target) throws CancelException {
        return file.renameTo(target.getFile());
    }

    /**
     * Sets read and write of owner, group and others (the rows of permissions) on this file, and
     * on a folder's content when recurse; execute rights stay. False where the file system refuses.
     */
    public boolean changePermissions(Permissions permissions, boolean recurse) throws CancelException {
        boolean[][] rows = {permissions.ownerPermissions, permissions.authenticatedPermissions, permissions.allUsersPermissions};
        String[][] names = {{"OWNER_READ", "OWNER_WRITE"}, {"GROUP_READ", "GROUP_WRITE"}, {"OTHERS_READ", "OTHERS_WRITE"}};
        try {
            java.util.Set<java.nio.file.attribute.PosixFilePermission> set = Files.getPosixFilePermissions(file.toPath());
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    java.nio.file.attribute.PosixFilePermission bit = java.nio.file.attribute.PosixFilePermission.valueOf(names[i][j]);
                    if (rows[i][j]) {
                        set.add(bit);
                    } else {
                        set.remove(bit);
                    }
                }
            }
            Files.setPosixFilePermissions(file.toPath(), set);
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
        if (recurse && isDirectory()) {
            for (QueueEntry child : listEntries()) {
                if (!child.changePermissions(permissions, true)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies this entry (a folder with its content) into mode.target, a local folder or a remote
     * one through its session; option is 0 from the panes. Progress and cancel go through callback;
     * a failure is thrown as an IllegalStateException.
     */
    public void transfer(TransferTarget mode, int option, TransferCallback callback) throws CancelException {
        QueueEntry dest;
        try {
            if (mode.target instanceof RemoteEntry) {
                RemoteEntry dir = (RemoteEntry) mode.target;
                RemoteEntry remote = RemoteEntry.getChild(dir, getName());
                remote.session = dir.session;
                if (isDirectory() && !archive) {
                    remote.setType((short) 2);
                    dir.session.siteFileSystem.createDirectory(remote.getPath(), null);
                } else {
                    FileSystem fs = dir.session.siteFileSystem;
                    fs.setUploadListenerWithSize((done, total) -> {
                        callback.progress(this, done, total);
                        if (callback.isCancelled()) {
                            fs.cancelTransfer();
                        }
                    }, getSize());
                    fs.uploadFile(this, remote.getPath(), false);
                    return;
                }
                dest = remote;
            } else {
                dest = fromFile(new File(mode.target.getFile(), getName()));
                if (getFile() != null && dest.getFile().toPath().toAbsolutePath().normalize()
                    .startsWith(getFile().toPath().toAbsolutePath().normalize())) {
                    throw new IOException(StringUtil.tran("Cannot copy an entry onto or into itself"));
                }
                if (isDirectory() && !archive) {
                    if (!dest.isDirectory() && !dest.getFile().mkdir()) {
                        throw new IOException(StringUtil.tran("Cannot create") + " " + dest.getPath());
                    }
                } else {
                    copyTo(dest.getFile(), callback);
                    return;
                }
            }
        } catch (CancelException e) {
            throw e;
        } catch (IOException | SessionException e) {
            if (callback.isCancelled()) {
                throw new CancelException();
            }
            throw new IllegalStateException(getPath() + ": " + e.getMessage(), e);
        }
        TransferTarget inner = new TransferTarget(dest);
        QueueEntry[] children = listEntries();
        for (int i = 0; i < children.length; i++) {
            children[i].transfer(inner, option, callback);
        }
    }

    private void copyTo(File dest, TransferCallback callback) throws IOException, CancelException {
        long total = getSize();
        long done = 0;
        byte[] buffer = new byte[StreamConstants.BUFFER_SIZE];
        callback.progress(this, 0, total);
        try (InputStream in = getInputStream(); OutputStream out = new FileOutputStream(dest)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (callback.isCancelled()) {
                    throw new CancelException();
                }
                out.write(buffer, 0, n);
                done += n;
                callback.progress(this, done, total);
            }
        }
    }

    /**
     * Entries of the same file are equal.
     */
    public boolean equals(Object o) {
        return o instanceof QueueEntry && file != null && file.equals(((QueueEntry) o).file);
    }

    public int hashCode() {
        return file == null ? 0 : file.hashCode();
    }

    public String toString() {
        return getPath();
    }
}
