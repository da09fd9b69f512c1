/*
 * Menu item for one external program: a click opens the bound file with it through
 * FilePane.openWith, enabled only while FilePane.canQueue() holds.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class OpenWithAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePane.openWith(program, file);
    }

    @Override
    public final boolean isEnabled() {
        return FilePane.canQueue();
    }


    private ProgramInfo program;
    private FileSource file;
    public final FilePane owner;

    public OpenWithAction(FilePane owner, ProgramInfo program, FileSource file) {
        // The label and tooltip are the program's name, and the icon is the local file icon of its
        // path; program must not be null.
        super(program.name, AppState.getInstance().getFileIcons().getLocalIcon(FileSource.fromPath(program.path)), program.name, null, "open_program");
        this.owner = owner;
        this.program = program;
        this.file = file;
    }
}
