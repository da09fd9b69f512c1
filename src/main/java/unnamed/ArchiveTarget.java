package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;

import resources.bundle.StringUtil;

/**
 * An archive that entries can be extracted from (FilePane.extractArchive): every FileSource
 * is one through its local file. The archive work goes through TrueZIP, which treats an archive as
 * a folder; changes are written when the archives are unmounted.
 */
public interface ArchiveTarget {
    /**
     * The archive types: ZIP, JAR, TAR, TAR.GZ/TGZ, TAR.BZ2 and TrueZIP's encrypted ZIP (TZP,
     * ZIP.RAE(S)), which asks for a password through the key providers of KeyProviderRegistry.
     */
    ArchiveDetector ARCHIVES = new DefaultArchiveDetector(
        "zip|jar|tar|tar.gz|tgz|tar.bz2|tbz|tb2|tzp|zip.rae|zip.raes");

    /**
     * The local file, or null for a remote entry.
     */
    File getFile();

    /**
     * The file seen through TrueZIP: an archive of a known type is a folder.
     */
    static de.schlichtherle.io.File open(File file) {
        return new de.schlichtherle.io.File(file, ARCHIVES);
    }

    /**
     * True for a file whose name is that of a known archive type.
     */
    static boolean isArchive(FileSource entry) {
        return ARCHIVES.getArchiveDriver(entry.getName()) != null;
    }

    /**
     * Downloads the remote archive through its session into a new temporary folder; returns the
     * copy.
     */
    static File download(FileSource archive) throws IOException, CancelException {
        File dir = Files.createTempDirectory("archive").toFile();
        ((QueueEntry) archive).transfer(new TransferTarget(QueueEntry.fromFile(dir)), 0, null);
        return new File(dir, archive.getName());
    }

    /**
     * Copies the files (folders with their content, archives as they are) into the archive, which
     * is created if missing, and writes it. False if a file could not be copied.
     */
    static boolean add(File archive, List<? extends FileSource> files) throws IOException, CancelException {
        de.schlichtherle.io.File root = open(archive);
        boolean done = true;
        try {
            for (FileSource file : files) {
                done &= new de.schlichtherle.io.File(root, file.getName(), ArchiveDetector.NULL)
                    .archiveCopyAllFrom(file.getFile(), ArchiveDetector.NULL, ArchiveDetector.NULL);
            }
        } finally {
            de.schlichtherle.io.File.umount();
        }
        return done(archive, done);
    }

    /**
     * Copies the content of the archive into the folder dir (created if missing); archives in it
     * stay archives. False if an entry could not be copied.
     */
    static boolean extract(File archive, File dir) throws IOException, CancelException {
        try {
            return done(archive, open(archive).archiveCopyAllTo(dir, ArchiveDetector.NULL, ArchiveDetector.NULL));
        } finally {
            de.schlichtherle.io.File.umount();
        }
    }

    /**
     * The result of the archive work; TrueZIP answers a cancelled key prompt with false (the
     * archive cannot be opened), which is thrown as a cancel.
     */
    private static boolean done(File archive, boolean done) throws CancelException {
        if (!done && KeyProviderRegistry.cancelled(open(archive).getCanOrAbsPath()))
            throw new CancelException();
        return done;
    }

    /**
     * Does the archive work (false: not every entry could be copied), shows what failed (not a
     * cancel), and reloads the pane.
     */
    static void run(FilePane pane, String archive, Callable<Boolean> work) {
        try {
            if (!work.call())
                throw new IOException(StringUtil.tran("Not every entry could be copied"));
        } catch (CancelException e) {
            FilePane.log.info(archive + ": " + StringUtil.tran("cancelled"));
        } catch (Exception e) {
            FilePane.log.error(archive, e);
            AppState.getInstance().getNotifier(null).showError(archive + ": " + e.getMessage());
        } finally {
            pane.reload();
        }
    }

    /**
     * The archive actions for the pane's selection: for one archive Extract Here, and Extract To
     * where ExtractToAction can work: a remote archive file or a local archive (ExtractDialog
     * asks the folder; for a local one that TrueZIP's view makes a folder, a folder chooser). In a
     * local pane also Add to the archive for one archive with other entries, else Add To Archive
     * for the first entry.
     */
    static List<MenuAction> actions(FilePane pane) {
        List<MenuAction> actions = new ArrayList<MenuAction>();
        List<QueueEntry> selected = pane.getSelectedEntries();
        FileSource archive = null;
        int archives = 0;
        for (FileSource entry : selected) {
            if (isArchive(entry)) {
                archive = entry;
                archives++;
            }
        }
        if (archives == 1 && selected.size() == 1) {
            actions.add(new ExtractHereAction(pane, archive));
            if (!pane.remoteMode || !archive.isDirectory())
                actions.add(new ExtractToAction(pane, archive));
        } else if (pane.remoteMode || selected.isEmpty()) {
            return actions;
        } else if (archives == 1) {
            actions.add(new AddToArchiveAction(pane, archive));
        } else {
            actions.add(new AddToNewArchiveAction(pane, selected.get(0)));
        }
        return actions;
    }
}
