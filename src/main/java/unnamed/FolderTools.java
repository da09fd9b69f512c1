package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resources.bundle.StringUtil;

/**
 * Walks of local and remote folders for the disk report and synchronize directories.
 */
public class FolderTools {
    /** The entries of a local or remote folder. */
    static QueueEntry[] list(QueueEntry dir) throws IOException {
        QueueEntry[] entries = dir instanceof RemoteEntry ? ((RemoteEntry) dir).listFiles(false, false)
            : dir.listEntries();
        if (entries == null) {
            throw new IOException(StringUtil.tran("Cannot list") + " " + dir.getPath());
        }
        return entries;
    }

    /** Bytes of a file, or of the files under a folder (a linked local folder is not followed). */
    static long size(QueueEntry entry) throws IOException {
        if (!entry.isDirectory()) {
            return Math.max(entry.getSize(), 0);
        }
        if (entry.getFile() != null && Files.isSymbolicLink(entry.getFile().toPath())) {
            return 0;
        }
        long total = 0;
        for (QueueEntry child : list(entry)) {
            total += size(child);
        }
        return total;
    }

    /** Rows {name, bytes} of the folder's entries, largest first, then a row of the total. */
    public static Object[][] diskReport(QueueEntry dir) throws IOException {
        QueueEntry[] entries = list(dir);
        Object[][] rows = new Object[entries.length + 1][];
        long total = 0;
        for (int i = 0; i < entries.length; i++) {
            long size = size(entries[i]);
            rows[i] = new Object[] {entries[i].getName() + (entries[i].isDirectory() ? "/" : ""), size};
            total += size;
        }
        Arrays.sort(rows, 0, entries.length, (a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        rows[entries.length] = new Object[] {StringUtil.tran("Total") + " " + dir.getPath(), total};
        return rows;
    }

    /**
     * Copy jobs (into the matching folder of target) for what source holds and target lacks: a
     * file target lacks or holds with another size or as a folder, a folder target lacks (whole).
     * Folders both hold are compared inside. Names the filters match are left out.
     */
    public static List<TransferJob> differences(QueueEntry source, QueueEntry target, RemotePane pane)
        throws IOException {
        Map<String, QueueEntry> there = new HashMap<>();
        for (QueueEntry entry : list(target)) {
            there.put(entry.getName(), entry);
        }
        List<TransferJob> jobs = new ArrayList<>();
        for (QueueEntry entry : list(source)) {
            QueueEntry other = there.get(entry.getName());
            if (GlobalOptions.isFiltered(entry.getName())) {
                continue;
            }
            if (other != null && entry.isDirectory() && other.isDirectory()) {
                jobs.addAll(differences(entry, other, pane));
            } else if (other == null || entry.isDirectory() != other.isDirectory()
                || entry.getSize() != other.getSize()) {
                TransferJob job = new TransferJob();
                job.file = entry;
                job.target = target;
                job.pane = pane;
                jobs.add(job);
            }
        }
        return jobs;
    }
}
