package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Saves the remote or the local path, chosen by remote, which also picks the label and the id.
 */
public final class SavePathAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.copyPath(remote);
    }

    /**
     * Saving the remote path is always enabled. Saving the local path reads the active pane, not
     * the owner; that pane must have a selected entry that is not remote.
     */
    @Override
    public final boolean isEnabled() {
        if (remote)
            return true;
        // a local path can only be saved from a local pane
        FilePane pane = AppState.getInstance().getActivePane();
        if (pane.getSelectedEntry() == null || pane.getSelectedEntry().remote)
            return false;
        return pane.getSelectedEntry() != null;
    }


    public boolean remote;
    public final FilePane owner;

    public SavePathAction(FilePane owner, boolean remote) {
        super(StringUtil.tran("Save") + " " + (remote ? StringUtil.tran("Remote Path") : StringUtil.tran("Local Path")), null, null, null, remote ? "save_remote_path" : "save_local_path");
        this.owner = owner;
        this.remote = remote;
    }
}
