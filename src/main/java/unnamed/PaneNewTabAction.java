/*
 * Popup action labelled New Tab with the new-tab icon; a click calls the pane's connect, and it
 * keeps the default enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PaneNewTabAction extends MenuAction {
    public PaneNewTabAction(FilePane owner) {
        super(StringUtil.tran("New Tab"), AppState.newTabIcon, StringUtil.tran("New Tab"), null, "new_tab_popup");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.connect();
    }


    public final FilePane owner;
}
