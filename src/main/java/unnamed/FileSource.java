package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry a file pane shows: a local file, or a remote one of a session ({@link RemoteEntry}).
 * Its data is {@link QueueEntry}'s.
 */
public abstract class FileSource implements ArchiveTarget {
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
     * The content of this entry read as an archive (a remote one from a downloaded copy); a
     * failure is thrown as an IllegalStateException.
     */
    public Archive getArchive() {
        return () -> {
            List entries = new ArrayList();
            try {
                File file = getFile() != null ? getFile() : ArchiveTarget.download(this);
                Archive.collect(ArchiveTarget.open(file), file.getPath().length() + 1, this, entries);
                if (getFile() == null) {
                    de.schlichtherle.io.File.umount();
                    QueueEntry.fromFile(file.getParentFile()).delete();
                }
            } catch (IOException | CancelException e) {
                throw new IllegalStateException(getPath() + ": " + e.getMessage(), e);
            }
            return entries;
        };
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
         * The entries (FileSource) of the archive, those in its folders too.
         */
        List getEntries();

        /**
         * Adds the entries under dir; those of a remote archive are named by their path in it
         * (after base characters of the downloaded copy's paths).
         */
        private static void collect(File dir, int base, FileSource archive, List entries) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                entries.add(archive.getFile() != null ? QueueEntry.fromFile(files[i])
                    : RemoteEntry.getChild((RemoteEntry) archive, files[i].getPath().substring(base)));
                collect(files[i], base, archive, entries);
            }
        }
    }
}
