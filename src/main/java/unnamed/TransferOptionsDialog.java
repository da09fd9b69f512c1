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
 * means 120), size the lock scope (0 exclusive, 1 shared), and option the lock owner (empty for
 * none). confirmed is true after OK.
 */
public class TransferOptionsDialog extends JDialog {
    public boolean confirmed;
    public int timeout;
    public int size;
    public String option;

    public TransferOptionsDialog(JFrame owner, RemoteEntry directory) {
        super(owner, StringUtil.tran("Lock Options") + " - " + directory.getPath(), true);
        JSpinner seconds = new JSpinner(new SpinnerNumberModel(120, 0, Integer.MAX_VALUE, 60));
        JComboBox<String> scope = new JComboBox<String>(
            new String[] {StringUtil.tran("Exclusive"), StringUtil.tran("Shared")});
        JTextField lockOwner = new JTextField(20);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        form.add(new JLabel(StringUtil.tran("Timeout (seconds)")));
        form.add(seconds);
        form.add(new JLabel(StringUtil.tran("Scope")));
        form.add(scope);
        form.add(new JLabel(StringUtil.tran("Owner")));
        form.add(lockOwner);
        GuiUtils.okCancel(this, form, e -> {
            timeout = (Integer) seconds.getValue();
            size = scope.getSelectedIndex();
            option = lockOwner.getText().trim();
            confirmed = true;
            dispose();
        });
        GuiUtils.centerDialog(this);
    }
}
