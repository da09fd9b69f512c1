/*
 * Menu action that asks its pane to rename the selection and is enabled only while that pane
 * reports that a rename is possible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RenameFileAction extends MenuAction {
    public RenameFileAction(FilePane owner) {
        super(StringUtil.tran("Rename"), null, StringUtil.tran("Rename_the_selected_file"), null, "rename");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.rename();
    }

    @Override
    public final boolean isEnabled() {
        // Asks the pane on every query instead of caching the answer.
        return owner.canRename();
    }


    public final FilePane owner;
}
