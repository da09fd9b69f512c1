/*
 * A history action for a file pane whose trigger does nothing itself; it reports itself enabled
 * while the pane has a selected entry or is connected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HistoryMenuAction extends MenuAction {
    public HistoryMenuAction(FilePane owner) {
        super(StringUtil.tran("History"), AppState.historyIcon, StringUtil.tran("History"), null, "history");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    }

    @Override
    public final boolean isEnabled() {
        FileSource entry = owner.getSelectedEntry();
        // Disabled only when both are missing: no selected entry and no connection.
        if (entry == null && !owner.isConnected())
            return false;
        return true;
    }


    public final FilePane owner;
}
