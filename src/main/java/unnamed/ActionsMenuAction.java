/*
 * Builds a menu action with the translated Actions label and tip and the shared actions icon; its
 * actionPerformed is empty.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ActionsMenuAction extends MenuAction {
    public ActionsMenuAction(FilePane owner) {
        super(StringUtil.tran("Actions"), AppState.actionsIcon, StringUtil.tran("Perform actions with the selected item"), null, "actions");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    }
}
