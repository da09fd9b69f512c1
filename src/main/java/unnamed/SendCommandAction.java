/*
 * Menu action labelled "Send command..." bound to one FilePane; firing it calls that pane's
 * sendCommand, and because owner is final each pane needs its own instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SendCommandAction extends MenuAction {
    public SendCommandAction(FilePane owner) {
        super(StringUtil.tran("Send command") + "...", null, null, null, "queue_send_command");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.sendCommand();
    }


    public final FilePane owner;
}
