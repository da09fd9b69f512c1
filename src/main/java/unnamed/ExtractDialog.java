package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Asks for the directory to extract to: an editable choice of paths starting at initialPath (local
 * panes may also browse the file system). result 0 means OK; targetDir is the chosen path.
 */
public class ExtractDialog extends JDialog {
    public int result;
    public String targetDir;

    public ExtractDialog(JFrame owner, boolean modal, String title, String message, Object[] choices,
            String initialPath, boolean local) {
        super(owner, title, modal);
        // TODO(gap): message, path choice, browse button, OK and Cancel
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
