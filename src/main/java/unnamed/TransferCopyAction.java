/*
 * Menu action that calls the owning pane's transferCopy when triggered; isEnabled returns the
 * static FilePane.canQueue, so every instance of this action is enabled or disabled together.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TransferCopyAction extends MenuAction {
    public TransferCopyAction(FilePane owner) {
        super(StringUtil.tran("TransferCopy"), AppState.transferIcon, StringUtil.tran("TransferCopy the selected files"), null, "transfer");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.transferCopy();
    }

    @Override
    public final boolean isEnabled() {
        return FilePane.canQueue();
    }


    public final FilePane owner;
}
