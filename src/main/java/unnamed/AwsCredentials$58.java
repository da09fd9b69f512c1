package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;

import resources.bundle.StringUtil;

/**
 * Extracts an archive to a place the user chooses.
 */
public final class AwsCredentials$58 extends MenuAction {
    public AwsCredentials$58(AwsCredentials owner, FileSource file) {
        super(StringUtil.tran("Extract To") + "...", null, null, null, "extract_to");
        this.file = null;
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FileSource selectedEntry = owner.getSelectedEntry();
        if (selectedEntry == null)
            return;
        // For a selected directory, a chooser opens there, limited to one directory (mode 1 is
        // directories only). A result of 0 means approved.
        if (selectedEntry.isDirectory()) {
            File currentDir = selectedEntry.getFile();
            JFileChooser fileChooser = new JFileChooser(currentDir);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(1);
            int result = fileChooser.showOpenDialog(AppState.getInstance().mainFrame);
            if (result == 0) {
                File dir = fileChooser.getSelectedFile();
                owner.extractArchive((ArchiveTarget) file, QueueEntry.fromFile(dir));
            }
        } else {
            // This local file shadows the field. The field, this.file, is what gets extracted
            // below.
            FileSource file = owner.getSelectedEntry();
            if (file != null) {
                List entries = file.getArchive().getEntries();
                // Only a RemotePane has a lock list. Null lock-list elements are skipped, but
                // archive entries are not checked.
                int listSize = owner instanceof RemotePane ? ((RemotePane) owner).lockList.getSize() : 0;
                // offer the listed paths and the archive entries as targets
                Vector others = new Vector();
                for (int i = 0; i < listSize; i++) {
                    FileSource fe = (FileSource) ((RemotePane) owner).lockList.getElementAt(i);
                    if (fe != null)
                        others.add(fe.getPath());
                }
                for (int j = 0; j < entries.size(); j++) {
                    FileSource fe = (FileSource) entries.get(j);
                    others.add(fe.getPath());
                }
                Object[] os = new Object[others.size()];
                others.toArray(os);
                // The dialog starts at the selected entry's path. The last flag is true for local
                // panes.
                ExtractDialog dialog = new ExtractDialog(AppState.getInstance().mainFrame, true, StringUtil.tran("Extract to"), StringUtil.tran("Please input the target directory"), os, owner.getSelectedEntry().getPath(), !owner.remoteMode);
                dialog.setVisible(true);
                if (dialog.result == 0 && !owner.remoteMode) {
                    // a local archive goes into the folder given, a relative one beside the archive
                    owner.extractArchive((ArchiveTarget) this.file, QueueEntry.fromFile(file.getFile().getAbsoluteFile().toPath().resolveSibling(dialog.targetDir).toFile()));
                } else if (dialog.result == 0) {
                    ClientSettings newSettings = ClientSettings.withTarget((ClientSettings) file, dialog.targetDir);
                    owner.extractEntries(this.file, newSettings);
                }
            }
        }
    }


    public FileSource file;
    public final AwsCredentials owner;
}
