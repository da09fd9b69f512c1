/*
 * Modal form whose timeout, scope and owner rows are laid out by GuiUtils.okCancel. The caller
 * reads the public fields once the dialog closes. Only OK copies the inputs into them, so Cancel
 * leaves confirmed false and the fields at 0, 0 and null.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * Modal WebDAV lock options for the selection of a directory: timeout in seconds (not positive
 * means 120), lockScope (0 exclusive, 1 shared) and lockOwner (empty for none). confirmed is true
 * after OK.
 */
public class LockOptionsDialog extends JDialog {
    public boolean confirmed;
    public int timeout;
    public int lockScope;
    public String lockOwner;

    public LockOptionsDialog(JFrame owner, RemoteEntry directory) {
        super(owner, StringUtil.tran("Lock Options") + " - " + directory.getPath(), true);
        // The spinner starts at 120 and steps by 60; its minimum of 0 keeps negative timeouts out.
        JSpinner seconds = new JSpinner(new SpinnerNumberModel(120, 0, Integer.MAX_VALUE, 60));
        JComboBox<String> scopeBox = new JComboBox<String>(
            new String[] {StringUtil.tran("Exclusive"), StringUtil.tran("Shared")});
        JTextField ownerField = new JTextField(20);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        form.add(new JLabel(StringUtil.tran("Timeout (seconds)")));
        form.add(seconds);
        form.add(new JLabel(StringUtil.tran("Scope")));
        form.add(scopeBox);
        form.add(new JLabel(StringUtil.tran("Owner")));
        form.add(ownerField);
        GuiUtils.okCancel(this, form, e -> {
            timeout = (Integer) seconds.getValue();
            lockScope = scopeBox.getSelectedIndex();
            // Trimming turns a blank owner into the empty string.
            lockOwner = ownerField.getText().trim();
            confirmed = true;
            // Disposing ends the modal wait, so the caller sees the values already set.
            dispose();
        });
        GuiUtils.centerDialog(this);
    }
}
