package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Non-modal progress window for work running on another thread: a message, a progress bar, a log
 * of lines and one button. While the dialog is not closable the button is Cancel: it asks the work
 * to stop (isCancelled, addFile throws CancelException); once closable it is Close, which also
 * counts as a cancel. The window's close box acts like the button. Every method may be called from
 * any thread; the Swing changes are passed to the event thread.
 */
public class ProgressDialog extends JDialog implements TransferCallback {
    private final JLabel messageLabel;
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JTextArea logArea = new JTextArea(8, 40);
    private final JButton button = new JButton(StringUtil.tran("Cancel"));
    private volatile boolean cancelled;
    private boolean closable;

    public ProgressDialog(Window owner, String title, String message) {
        super(owner, title, ModalityType.MODELESS);
        messageLabel = new JLabel(message);
        bar.setIndeterminate(true);
        logArea.setEditable(false);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(messageLabel, BorderLayout.NORTH);
        top.add(bar, BorderLayout.SOUTH);
        content.add(top, BorderLayout.NORTH);
        content.add(new JScrollPane(logArea), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(button);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        button.addActionListener(e -> buttonPressed());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (button.isEnabled())
                    buttonPressed();
            }
        });
        pack();
        GuiUtils.centerDialog(this);
    }

    private void buttonPressed() {
        cancelled = true;
        if (closable) {
            dispose();
        } else {
            button.setEnabled(false);
            messageLabel.setText(StringUtil.tran("Cancelling") + "...");
        }
    }

    private void append(String line) {
        SwingUtilities.invokeLater(() -> {
            logArea.append(line + "\n");
            logArea.setCaretPosition(logArea.getDocument().getLength());
        });
    }

    /**
     * closable: the button is Close (after errors, or for work the user may leave); otherwise it is
     * Cancel, offered only when cancellable.
     */
    public void configure(boolean closable, boolean cancellable) {
        SwingUtilities.invokeLater(() -> {
            this.closable = closable;
            button.setText(closable ? StringUtil.tran("Close") : StringUtil.tran("Cancel"));
            button.setEnabled(closable || cancellable);
        });
    }

    /**
     * Logs the entry being worked on; throws CancelException once the user has cancelled.
     */
    public void addFile(QueueEntry entry) throws CancelException {
        if (cancelled)
            throw new CancelException();
        append(entry.getPath());
    }

    public void addMessage(String message) {
        append(message);
    }

    public void setStatus(String status) {
        append(status);
    }

    public void showError(String error) {
        append(error);
    }

    /**
     * Stops the busy indication; the dialog stays open.
     */
    public void stop() {
        SwingUtilities.invokeLater(() -> bar.setIndeterminate(false));
    }

    /**
     * Leaves the dialog open with a Close button so that its log can be read.
     */
    public void showCloseButton() {
        stop();
        configure(true, true);
    }

    /**
     * Marks the work as cancelled and closes the dialog.
     */
    public void cancel() {
        cancelled = true;
        SwingUtilities.invokeLater(this::dispose);
    }

    /**
     * Closes the dialog once the work is done.
     */
    public void finish() {
        SwingUtilities.invokeLater(this::dispose);
    }

    /**
     * Closes the dialog once the work is done.
     */
    public void dismiss() {
        finish();
    }

    public void progress(QueueEntry entry, long done, long total) {
        SwingUtilities.invokeLater(() -> {
            if (entry != null)
                messageLabel.setText(entry.getName());
            bar.setIndeterminate(total <= 0);
            if (total > 0)
                bar.setValue((int) (done * 100 / total));
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
