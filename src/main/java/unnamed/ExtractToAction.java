/*
 * Menu action that extracts the archive it was built with to a place the user picks. When the
 * selected entry is a directory, a folder chooser picks the target. Otherwise a dialog offers the
 * pane's lock-list paths and the selected entry's archive entries. Extraction then goes locally
 * into a folder resolved against the archive's location, or remotely into a target entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class ExtractToAction extends MenuAction {
    public ExtractToAction(FilePane owner, FileSource file) {
        super(StringUtil.tran("Extract To") + "...", null, null, null, "extract_to");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FileSource selectedEntry = owner.getSelectedEntry();
        // With nothing selected, the action does nothing.
        if (selectedEntry == null)
            return;
        // For a selected directory, a chooser opens there, limited to one directory.
        if (selectedEntry.isDirectory()) {
            File selectedDir = selectedEntry.getFile();
            JFileChooser fileChooser = new JFileChooser(selectedDir);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Cancelling the chooser extracts nothing.
            int result = fileChooser.showOpenDialog(AppState.getInstance().mainFrame);
            if (result == JFileChooser.APPROVE_OPTION) {
                File dir = fileChooser.getSelectedFile();
                // The chosen folder is wrapped as a QueueEntry; the archive extracted is
                // this.file, not the selected directory.
                owner.extractArchive(file, QueueEntry.fromFile(dir));
            }
        } else {
            // The field, this.file, is what gets extracted below.
            FileSource selected = owner.getSelectedEntry();
            if (selected != null) {
                // getArchive is only reached for a non-directory selection, and its entries are
                // read as FileSource objects.
                List entries = selected.getArchive().getEntries();
                // Only a RemotePane has a lock list. Null lock-list elements are skipped, but
                // archive entries are not checked.
                int listSize = owner instanceof RemotePane ? ((RemotePane) owner).lockList.getSize() : 0;
                // offer the listed paths and the archive entries as targets
                Vector others = new Vector();
                for (int i = 0; i < listSize; i++) {
                    FileSource entry = (FileSource) ((RemotePane) owner).lockList.getElementAt(i);
                    if (entry != null)
                        others.add(entry.getPath());
                }
                for (int j = 0; j < entries.size(); j++) {
                    FileSource entry = (FileSource) entries.get(j);
                    others.add(entry.getPath());
                }
                Object[] paths = new Object[others.size()];
                others.toArray(paths);
                // The dialog starts from the selected entry's path; its last argument is true for
                // a local pane and false for a remote one.
                ExtractDialog dialog = new ExtractDialog(AppState.getInstance().mainFrame, true, StringUtil.tran("Extract to"), StringUtil.tran("Please input the target directory"), paths, owner.getSelectedEntry().getPath(), !owner.remoteMode);
                dialog.setVisible(true);
                // Any result other than OK extracts nothing. For a local archive /home/a/x.zip, a
                // targetDir of "out" resolves to /home/a/out, while an absolute targetDir such as
                // /tmp/out is used as given, since that is how Path.resolveSibling treats it.
                if (dialog.result == JOptionPane.OK_OPTION && !owner.remoteMode) {
                    // a local archive goes into the folder given, a relative one beside the archive
                    owner.extractArchive(this.file, QueueEntry.fromFile(selected.getFile().getAbsoluteFile().toPath().resolveSibling(dialog.targetDir).toFile()));
                } else if (dialog.result == JOptionPane.OK_OPTION) {
                    // A remote selection is cast to RemoteEntry to build the target from the typed
                    // directory, which extractEntries receives along with this.file.
                    RemoteEntry target = RemoteEntry.withTarget((RemoteEntry) selected, dialog.targetDir);
                    owner.extractEntries(this.file, target);
                }
            }
        }
    }


    public FileSource file;
    public final FilePane owner;
}
