/*
 * Menu action that deletes the owning pane's selection, either directly or queued as the queued
 * flag says; the same flag picks the command string.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DeleteFilesAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.delete(queued);
    }

    @Override
    public final boolean isEnabled() {
        // The enabled state is decided entirely by the pane's canDelete.
        return owner.canDelete();
    }


    public boolean queued;
    public final FilePane owner;

    public DeleteFilesAction(FilePane owner, boolean queued) {
        super(StringUtil.tran("Delete"), null, StringUtil.tran("Permanently delete the selected file"), null, queued ? "queue_delete_file" : "delete_file");
        this.owner = owner;
        this.queued = queued;
    }
}
