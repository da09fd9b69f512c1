/*
 * Menu action that runs the selected entry as a program; FilePane.execute does nothing unless the
 * selection is a file, and starts it in that file's folder.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Executes the selected file through the owner's execute.
 */
public final class ExecuteFileAction extends MenuAction {
    public ExecuteFileAction(FilePane owner) {
        super(StringUtil.tran("Execute"), null, StringUtil.tran("Execute the selected file"), null, "execute");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.execute();
    }


    public final FilePane owner;
}
