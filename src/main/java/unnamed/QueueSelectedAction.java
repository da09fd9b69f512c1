/*
 * A "Queue" menu action that adds the selected files to the queue through FilePane.queueSelected.
 * It is enabled only while FilePane.canQueue allows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class QueueSelectedAction extends MenuAction {
    public QueueSelectedAction(FilePane owner) {
        super(StringUtil.tran("Queue"), AppState.queueIcon, StringUtil.tran("EnQueue the selected files"), null, "queue");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePane.queueSelected();
    }

    /**
     * The enabled state is worked out again on each query rather than stored, so it follows
     * FilePane's current state.
     */
    @Override
    public final boolean isEnabled() {
        return FilePane.canQueue();
    }


    public final FilePane owner;
}
