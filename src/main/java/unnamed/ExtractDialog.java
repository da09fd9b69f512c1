/*
 * A dialog for a target directory: an editable path box and, for local panes, a folder chooser.
 * The caller shows the dialog, then reads result and targetDir, which only the OK handler changes.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Asks for the directory to extract to: an editable choice of paths starting at initialPath (local
 * panes may also browse the file system). result 0 means OK; targetDir is the chosen path.
 */
public class ExtractDialog extends JDialog {
    /**
     * Stays CANCEL_OPTION when the dialog is closed or cancelled, so check it before using
     * targetDir.
     */
    public int result = JOptionPane.CANCEL_OPTION;
    public String targetDir;

    public ExtractDialog(JFrame owner, boolean modal, String title, String message, Object[] choices,
            String initialPath, boolean local) {
        super(owner, title, modal);
        JComboBox path = new JComboBox(choices);
        // Editable, so the user can type a path that is not among the choices.
        path.setEditable(true);
        path.setSelectedItem(initialPath);
        JPanel form = new JPanel(new BorderLayout(5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        form.add(new JLabel(message), BorderLayout.NORTH);
        form.add(path, BorderLayout.CENTER);
        if (local) {
            JButton browse = new JButton(StringUtil.tran("Browse") + "...");
            browse.addActionListener(e -> {
                // Reads the editor's text, not the selected item, so the chooser opens at a path
                // typed but not yet committed.
                JFileChooser chooser = new JFileChooser(String.valueOf(path.getEditor().getItem()));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                    path.setSelectedItem(chooser.getSelectedFile().getPath());
            });
            form.add(browse, BorderLayout.EAST);
        }
        GuiUtils.okCancel(this, form, e -> {
            // With blank text, targetDir becomes "" but result stays CANCEL_OPTION and the dialog
            // stays open.
            targetDir = String.valueOf(path.getEditor().getItem()).trim();
            if (targetDir.length() > 0) {
                result = JOptionPane.OK_OPTION;
                dispose();
            }
        });
        DialogUtil.setup(this);
    }
}
