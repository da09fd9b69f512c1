package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Side panel of the thread tabs showing the transfer worker threads.
 */
public class WorkerPanel extends JPanel {
    public final WorkerDisplay display = new WorkerDisplay();

    public WorkerPanel(JFrame frame) {
        super(new BorderLayout());
        add(display, BorderLayout.NORTH);
    }

    /**
     * One row per worker thread: its colour and what it is doing.
     */
    public static class WorkerDisplay extends JPanel {
        private final Vector<JLabel> rows = new Vector<>();

        public WorkerDisplay() {
            super(new GridLayout(0, 1));
        }

        /**
         * count threads; panes holds their log JTextPanes, index 0 being the main pane.
         */
        public void setThreads(int count, Vector panes) {
            while (rows.size() < count) {
                JLabel row = new JLabel(StringUtil.tran("Thread") + " " + (rows.size() + 1) + ": " + StringUtil.tran("idle"),
                    new ColorIcon(GlobalSettings.getInstance().getThreadColor(rows.size()), 9), JLabel.LEFT);
                rows.add(row);
                add(row);
            }
            while (rows.size() > count) {
                remove(rows.remove(rows.size() - 1));
            }
            revalidate();
            repaint();
        }

        /** Shows what thread (1-based) is doing. */
        public void setState(int thread, String state) {
            if (thread <= rows.size()) {
                rows.get(thread - 1).setText(StringUtil.tran("Thread") + " " + thread + ": " + state);
            }
        }
    }
}
