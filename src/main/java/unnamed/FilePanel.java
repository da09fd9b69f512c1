package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * One tab of the left or right tabs, holding one pane.
 */
public class FilePanel extends JPanel {
    public final FilePane pane;
    public final boolean local;
    /** Gets the focus when the tab is activated. */
    public Component focusTarget;

    public FilePanel(FilePane pane) {
        super(new BorderLayout());
        this.pane = pane;
        local = !pane.remoteMode;
        focusTarget = pane.fileTable;
        add(pane, BorderLayout.CENTER);
    }

    /** Reloads the pane when its tab becomes active. */
    public void refresh() {
        pane.reload();
    }

    /** Shows the raw listing of the pane's current directory. */
    public void showRawDirectory() {
        if (local)
            ((LocalPane) pane).model.showRawContent();
        else
            ((RemotePane) pane).model.showRawListing();
    }
}
