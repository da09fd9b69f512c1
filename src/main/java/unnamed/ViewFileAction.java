/*
 * Menu action that passes the entry in the single selected row to the owning pane's view, but only
 * when that entry is a file. It is disabled on a remote pane that is not connected and enabled
 * otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ViewFileAction extends MenuAction {
    public ViewFileAction(FilePane owner) {
        super(StringUtil.tran("View"), AppState.viewIcon, StringUtil.tran("View_the_selected_file"), null, "view");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int row = owner.fileTable.getSelectedRow();
        // No selection (-1), row 0 and any selection of more than one row all return without
        // viewing anything.
        if (owner.fileTable.getSelectedRowCount() != 1 || row <= 0)
            return;
        FileSource entry = (FileSource) owner.fileTable.getValueAt(row, 0);
        if (entry == null || !entry.isFile())
            return;
        owner.view(entry);
    }

    @Override
    public final boolean isEnabled() {
        if (owner.remoteMode && !owner.isConnected())
            return false;
        return true;
    }


    public final FilePane owner;
}
