/*
 * Menu action that opens one selected file in the owning pane's editor. It asks for confirmation
 * first when the file is larger than AppState.sizeLimit. It is disabled while a remote pane is not
 * connected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class EditFileAction extends MenuAction {
    public EditFileAction(FilePane owner) {
        super(StringUtil.tran("Edit"), AppState.editIcon, StringUtil.tran("Edit the selected file"), null, "edit");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int row = owner.fileTable.getSelectedRow();
        // Nothing happens unless exactly one row is selected and that row is above row 0.
        if (owner.fileTable.getSelectedRowCount() != 1 || row <= 0)
            return;
        FileSource entry = (FileSource) owner.fileTable.getValueAt(row, 0);
        // Empty cells and entries not reporting isFile are skipped.
        if (entry == null || !entry.isFile())
            return;
        // large files need a confirmation before opening them in the editor
        if (entry.getSize() > AppState.sizeLimit) {
            // The size is shown through DialogUtil.formatSize, so 1536 bytes reads "1.5 KB".
            String msg = StringUtil.tran("The file's size is quite big") + ": " + DialogUtil.formatSize(entry.getSize()) + ", " + StringUtil.tran("are you sure to edit it?");
            String title = StringUtil.tran("Confirm Editing");
            if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                return;
        }
        owner.edit(entry);
    }

    @Override
    public final boolean isEnabled() {
        // A local pane is always enabled; a remote one only while connected.
        if (owner.remoteMode && !owner.isConnected())
            return false;
        return true;
    }


    public final FilePane owner;
}
