/*
 * Menu action that asks its pane to open a new shell console window; it keeps AbstractAction's own
 * enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class NewShellConsoleAction extends MenuAction {
    public NewShellConsoleAction(FilePane owner) {
        super(StringUtil.tran("New Shell Console"), null, StringUtil.tran("Open a new shell console window"), null, "shell");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openShellConsole();
    }


    public final FilePane owner;
}
