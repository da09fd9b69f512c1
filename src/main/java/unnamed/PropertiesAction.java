/*
 * Shows the selection's properties; changeMode picks the label (Change Properties or Properties)
 * and the id, and is passed on to the pane's showProperties.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PropertiesAction extends MenuAction {
    public PropertiesAction(FilePane owner, boolean changeMode) {
        super((changeMode ? StringUtil.tran("Change Properties") : StringUtil.tran("Properties")) + "...", null, StringUtil.tran("Show the properties of the selected files"), null, changeMode ? "queue_change_properties" : "properties");
        this.owner = owner;
        this.changeMode = changeMode;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.showProperties(changeMode);
    }

    /**
     * Enabled whenever the file table exists and a row is selected; getSelectedRow returns -1 when
     * none is, which disables it.
     */
    @Override
    public final boolean isEnabled() {
        return !(owner.fileTable == null || owner.fileTable.getSelectedRow() < 0);
    }

    private boolean changeMode;
    public final FilePane owner;
}
