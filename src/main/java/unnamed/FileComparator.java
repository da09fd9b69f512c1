package unnamed;

import java.util.Comparator;

/**
 * Orders entries directories first, then by name ignoring case.
 */
public class FileComparator implements Comparator<FileSource> {
    public int compare(FileSource a, FileSource b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
