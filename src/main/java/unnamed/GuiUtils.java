package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Window helpers.
 */
public class GuiUtils {
    /**
     * Centers the window over its owner, or on the screen when the owner is missing or hidden.
     */
    public static void centerDialog(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }

    /**
     * Lays out a dialog: form above an OK (the default button, running ok) and Cancel (closing)
     * row, then packs it.
     */
    public static void okCancel(JDialog dialog, JComponent form, ActionListener ok) {
        JButton okButton = new JButton(StringUtil.tran("OK"));
        okButton.addActionListener(ok);
        JButton cancel = new JButton(StringUtil.tran("Cancel"));
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancel);
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
    }
}
