package unnamed;

import java.util.Comparator;

/**
 * Orders entries directories first, then by the sort column (ties by name, ignoring case).
 */
public class FileComparator implements Comparator<FileSource> {
    /** The sort column of the panes' tables: 0 name, 1 size. */
    public int column;
    public boolean descending;

    public int compare(FileSource a, FileSource b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        int c = column == 1 ? Long.compare(a.getSize(), b.getSize()) : 0;
        if (c == 0) {
            c = a.getName().compareToIgnoreCase(b.getName());
        }
        return descending ? -c : c;
    }
}
