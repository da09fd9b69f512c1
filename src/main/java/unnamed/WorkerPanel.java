package unnamed;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Side panel of the thread tabs showing the transfer worker threads.
 */
public class WorkerPanel extends JPanel {
    public final WorkerDisplay display = new WorkerDisplay();

    public WorkerPanel(JFrame frame) {
        super(new BorderLayout());
        add(display, BorderLayout.CENTER);
    }

    /**
     * One entry per worker thread.
     */
    public static class WorkerDisplay extends JPanel {
        /**
         * count threads; panes holds their log JTextPanes, index 0 being the main pane.
         */
        public void setThreads(int count, Vector panes) {
            // TODO(gap): one row per worker thread
        }
    }
}
