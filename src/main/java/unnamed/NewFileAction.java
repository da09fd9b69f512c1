/*
 * Creates a file from a template inside the pane's selected entry; the name given is both the
 * label and the tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class NewFileAction extends MenuAction {
    public NewFileAction(FilePane owner, String name, String template) {
        super(name, null, name, null, "new_file");
        this.owner = owner;
        this.template = template;
        this.name = name;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.createFile(owner.getSelectedEntry(), name, template);

    }

    /**
     * Disabled when nothing is selected; otherwise it follows whether the selected entry is
     * writable.
     */
    @Override
    public final boolean isEnabled() {
        FileSource dir = owner.getSelectedEntry();
        if (dir == null)
            return false;
        else
            return dir.isWritable();
    }


    public final FilePane owner;

    public String template;

    public String name;
}
