package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal WebDAV lock options for the selection of a directory: timeout in seconds (not positive
 * means 120), size, and extra options (empty for none). confirmed is true after OK.
 */
public class TransferOptionsDialog extends JDialog {
    public boolean confirmed;
    public int timeout;
    public int size;
    public String option;

    public TransferOptionsDialog(JFrame owner, ClientSettings directory) {
        super(owner, true);
        // TODO(gap): the options form with OK and Cancel
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
