package unnamed;

import java.util.Date;

/**
 * An entry of a protocol listing (FileSystem.listEntries).
 */
public class FileEntry {
    /**
     * 1 file, 2 directory.
     */
    public final short type;
    public final String name;
    /**
     * The absolute path, e.g. "/bucket/key".
     */
    public final String path;
    public final long size;
    /**
     * Last modified, or null.
     */
    public final Date date;
    /**
     * The owner's display name, or null.
     */
    public String owner = null;
    /**
     * The account the entry belongs to, or null.
     */
    AccountSettings settings = null;

    private FileEntry(short type, String name, String path, long size, Date date) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
    }

    /**
     * kind is the listing's kind (3 from S3FileSystem); the entry does not keep it.
     */
    public static FileEntry create(int kind, short type, String name, String path, long size, Date date) {
        return new FileEntry(type, name, path, size, date);
    }

    public String getPath() {
        return path;
    }

    public AccountSettings getSettings() {
        return settings;
    }
}
