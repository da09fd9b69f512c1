/*
 * Menu action "Clear All History": choosing it has the owning pane clear its history through
 * FilePane.clearHistory.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearHistoryAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.clearHistory();
    }


    public final FilePane owner;

    public ClearHistoryAction(FilePane owner) {
        super(StringUtil.tran("Clear All History"), AppState.clearIcon, null, null, "clear_all_history");
        this.owner = owner;
    }
}
