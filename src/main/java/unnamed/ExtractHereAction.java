/*
 * Menu action that extracts the archive given at construction. It hands that archive and the entry
 * the pane has selected at click time to the owner's extractHere.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExtractHereAction extends MenuAction {
    public ExtractHereAction(FilePane owner, FileSource file) {
        super(StringUtil.tran("Extract Here"), null, null, null, "extract_here");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.extractHere(file, owner.getSelectedEntry());
    }


    public FileSource file;
    public final FilePane owner;
}
