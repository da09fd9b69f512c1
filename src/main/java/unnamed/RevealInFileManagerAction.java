/*
 * Menu action that shows one given file in the platform's file manager; its label joins the
 * translated "Reveal in" with that manager's name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RevealInFileManagerAction extends MenuAction {
    public RevealInFileManagerAction(FilePane owner, FileSource file) {
        super(StringUtil.tran("Reveal in") + " " + PlatformCheck.fileManagerName, null, null, null, "open_in_file_manager");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Reveals the file fixed at construction, not whatever the pane selects later.
        FilePane.revealEntry(file);
    }


    public FileSource file;
    public final FilePane owner;
}
