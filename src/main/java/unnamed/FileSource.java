package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An entry a file pane shows: a local file, or a remote one of a session ({@link ClientSettings}).
 * Its data is {@link QueueEntry}'s.
 */
public abstract class FileSource {
    /**
     * True for an entry of a remote site.
     */
    public boolean remote = false;

    /**
     * The local file, or null for a remote entry.
     */
    public abstract File getFile();

    public abstract String getName();

    public abstract String getPath();

    public abstract String getCanonicalPath() throws IOException;

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract boolean isWritable();

    /**
     * Bytes of a file.
     */
    public abstract long getSize();

    /**
     * The content of this entry read as an archive.
     */
    public Archive getArchive() {
        // TODO(gap): archives (issue 11, TrueZIP)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * The local entry of a path.
     */
    public static FileSource fromPath(String path) {
        return QueueEntry.fromFile(new File(path));
    }

    /**
     * An archive's table of contents.
     */
    public interface Archive {
        /**
         * The entries (FileSource) of the archive.
         */
        List getEntries();
    }
}
