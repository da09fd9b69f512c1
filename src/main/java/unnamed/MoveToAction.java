/*
 * Menu action that passes its queued flag to the pane's moveTo, so one class serves both the
 * direct and the queued move.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveToAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.moveTo(queued);
    }


    public boolean queued;
    public final FilePane owner;

    public MoveToAction(FilePane owner, boolean queued) {
        super(StringUtil.tran("Move to") + "...", AppState.moveIcon, null, null, "move_to");
        this.owner = owner;
        this.queued = queued;
    }
}
