package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The transfer queue panel: the jobs of AppState.transferManager.queue in a table, and the buttons
 * that start, pause and stop them. Start runs the waiting jobs on GlobalSettings's thread count
 * of worker threads; worker i logs to thread tab i of the ThreadTabsPanel in its thread colour. A
 * failed job is marked and the workers go on; a stopped one waits again.
 */
public class QueuePanel extends JPanel {
    private static Log log = LogFactory.getLog(QueuePanel.class);

    public final AppState.TransferQueue queue = AppState.getInstance().transferManager.queue;
    public final JTable table = new JTable(queue);
    /** Where the panel sits beside the thread tabs: left of them, or below them. */
    public boolean left, bottom = true;
    private final Map<Integer, Thread> workers = new HashMap<>();
    private final Map<Integer, TransferJob> current = new HashMap<>();
    /** Panes whose folder done jobs changed; they list it again once no job runs. */
    private final Set<FilePane> changed = new HashSet<>();
    private volatile boolean paused;
    /** Shows the running jobs' progress; MainController.shutdown stops it. */
    final Timer timer = new Timer(500, e -> showProgress());

    public QueuePanel() {
        super(new BorderLayout());
        JPanel buttons = new JPanel();
        button(buttons, "Start", e -> startTransfer());
        button(buttons, "Pause", e -> paused = true);
        button(buttons, "Stop", e -> stopTransfer());
        button(buttons, "Remove", e -> removeSelected());
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        timer.start();
    }

    private static void button(JPanel panel, String name, java.awt.event.ActionListener action) {
        JButton button = new JButton(StringUtil.tran(name));
        button.addActionListener(action);
        panel.add(button);
    }

    /** Queues the jobs of a saved queue file (see QueueEntry.load); bad lines are left out. */
    public void loadQueue(QueueEntry queueFile) throws IOException {
        Vector<TransferJob> jobs = new Vector<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(queueFile.getInputStream(),
            StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    jobs.add(TransferJob.fromLine(line));
                } catch (IllegalArgumentException e) {
                    log.warn(e.getMessage());
                }
            }
        }
        queue.addAll(jobs.toArray(new TransferJob[0]));
    }

    /** Writes the jobs not done yet to the queue file, or deletes it when there are none. */
    public void saveQueue() throws IOException {
        File file = AppPaths.getQueueFile();
        Vector<String> lines = new Vector<>();
        for (TransferJob job : queue.jobs.toArray(new TransferJob[0])) {
            if (job.status != TransferJob.DONE) {
                lines.add(job.describe());
            }
        }
        if (lines.isEmpty()) {
            Files.deleteIfExists(file.toPath());
        } else {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
    }

    /**
     * Offers the queue saved at the last exit and queues it if the user agrees; start: start
     * transferring it then. The question and the table change run on the event thread.
     */
    public void restoreQueue(boolean start) throws Exception {
        MainController.onEventThread(() -> restoreQueueNow(start));
    }

    private void restoreQueueNow(boolean start) throws Exception {
        File file = AppPaths.getQueueFile();
        if (!file.isFile() || JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame,
            StringUtil.tran("Restore the transfer queue of the last session?"), StringUtil.tran("Queue"),
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        loadQueue(QueueEntry.load(file.getPath()));
        if (start) {
            startTransfer();
        }
    }

    /** Starts the worker threads that are not running, following a changed thread count. */
    public synchronized void startTransfer() {
        paused = false;
        ThreadTabsPanel tabs = AppState.getInstance().threadTabs;
        if (tabs != null) {
            SwingUtilities.invokeLater(tabs::refreshThreadTabs);
        }
        for (int i = 1; i <= GlobalSettings.getInstance().getThreadCount(); i++) {
            if (workers.get(i) == null || !workers.get(i).isAlive()) {
                int thread = i;
                Thread worker = new Thread(() -> work(thread), "Transfer " + i);
                workers.put(i, worker);
                worker.start();
            }
        }
    }

    /** Cancels the running jobs; they wait again. */
    public synchronized void stopTransfer() {
        paused = true;
        for (TransferJob job : current.values()) {
            if (job.task != null) {
                job.task.cancel();
            }
        }
    }

    private void removeSelected() {
        int[] rows = table.getSelectedRows();
        synchronized (queue) {
            for (int i = rows.length - 1; i >= 0; i--) {
                if (queue.jobs.get(rows[i]).status != TransferJob.RUNNING) {
                    queue.jobs.remove(rows[i]);
                }
            }
        }
        queue.fireTableDataChanged();
    }

    /**
     * Worker thread i: runs waiting jobs until none is left or the queue is paused. Its session
     * messages go to its log tab, and its session ends with it.
     */
    private void work(int thread) {
        MessageSink sink = new WorkerLog(thread);
        SiteSession session = null;
        for (TransferJob job; !paused && (job = queue.next()) != null; ) {
            synchronized (this) {
                current.put(thread, job);
                job.task = new TransferTask();
            }
            log(thread, job.getAction() + ": " + job.file.getPath() + (job.target == null ? "" : " -> "
                + job.target.getPath()), false);
            try {
                SiteSession used = job.run(job.task, sink);
                session = used != null ? used : session;
                job.status = TransferJob.DONE;
                log(thread, StringUtil.tran("Done"), false);
            } catch (CancelException e) {
                job.status = TransferJob.WAITING;
                log(thread, e.getMessage(), true);
            } catch (Exception e) {
                job.error = e.getMessage();
                job.status = TransferJob.FAILED;
                log(thread, StringUtil.tran("Failed") + ": " + e.getMessage(), true);
                log.debug(job.describe(), e);
            }
            if (job.status != TransferJob.WAITING) {
                record(job);
            }
            if (job.status == TransferJob.DONE) {
                showChanges(job);
            }
            synchronized (this) {
                job.task.finish();
                job.task = null;
                current.remove(thread);
            }
        }
        if (session != null) {
            SiteSession.disconnect(session, false);
        }
        log(thread, StringUtil.tran(paused ? "Paused" : "Queue finished"), false);
    }

    /** Notes the pane folders a done job changed (its target, or the folder of a deleted entry). */
    private synchronized void showChanges(TransferJob job) {
        FilePanel local = AppState.getInstance().localPanel;
        for (FilePane pane : new FilePane[] {job.pane, local == null ? null : local.pane}) {
            if (pane != null && pane.currentDir != null && (pane.currentDir.equals(job.target)
                || job.mode == TransferJob.DELETE && pane.currentDir.equals(job.file.getParent()))) {
                changed.add(pane);
            }
        }
    }

    /** The messages of a worker's session, for its log tab. */
    private class WorkerLog implements MessageSink {
        private final int thread;

        WorkerLog(int thread) {
            this.thread = thread;
        }

        public void error(String message) {
            log(thread, message, true);
        }

        public void info(String message) {
            log(thread, message, false);
        }
    }

    /** Adds a line to the log pane of thread tab i, in the thread's colour. */
    private void log(int thread, String message, boolean error) {
        SwingUtilities.invokeLater(() -> {
            ThreadTabsPanel tabs = AppState.getInstance().threadTabs;
            if (tabs == null || tabs.panes.size() <= thread) {
                log.info(message);
                return;
            }
            SimpleAttributeSet style = new SimpleAttributeSet();
            StyleConstants.setForeground(style, GlobalSettings.getInstance().getThreadColor(thread - 1));
            StyleConstants.setBold(style, error);
            Document doc = ((JTextPane) tabs.panes.get(thread)).getDocument();
            try {
                doc.insertString(doc.getLength(), message + "\n", style);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Appends a finished job to the transfer log file. */
    private static synchronized void record(TransferJob job) {
        try (PrintWriter out = new PrintWriter(new FileWriter(AppPaths.file("transfer.log"), true))) {
            out.println(GlobalSettings.getInstance().dateFormat().format(new Date()) + "  "
                + (job.status == TransferJob.DONE ? StringUtil.tran("Done") : StringUtil.tran("Failed") + " ("
                + job.error + ")") + "  " + job.getAction() + "  " + job.file.getPath()
                + (job.target == null ? "" : " -> " + job.target.getPath()));
        } catch (IOException e) {
            log.warn(e.getMessage());
        }
    }

    /** Shows the record of finished transfers. */
    public static void showTransferLog() throws IOException {
        File file = AppPaths.file("transfer.log");
        JTextArea text = new JTextArea(file.isFile() ? new String(Files.readAllBytes(file.toPath()),
            StandardCharsets.UTF_8) : "", 20, 80);
        text.setEditable(false);
        JOptionPane.showMessageDialog(AppState.getInstance().mainFrame, new JScrollPane(text),
            StringUtil.tran("Transfer Logs"), JOptionPane.PLAIN_MESSAGE);
    }

    /** Asks for URLs, one a line, and queues their download into the local pane's folder. */
    public void addBatchDownload() {
        JTextArea urls = new JTextArea(10, 60);
        QueueEntry dir = AppState.getInstance().localPanel.pane.currentDir;
        if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, new JScrollPane(urls),
            StringUtil.tran("Batch Download into") + " " + dir.getPath(), JOptionPane.OK_CANCEL_OPTION)
            != JOptionPane.OK_OPTION) {
            return;
        }
        Vector<TransferJob> jobs = new Vector<>();
        for (String url : urls.getText().split("\\s+")) {
            if (url.length() > 0) {
                TransferJob job = new PlainParams();
                job.file = new TransferJob.UrlEntry(url);
                job.target = dir;
                jobs.add(job);
            }
        }
        queue.addAll(jobs.toArray(new TransferJob[0]));
    }

    /**
     * Puts the panel left or right of the thread tabs, and the two below or above the file panes,
     * in the split panes that hold them.
     */
    public void place() {
        order(getParent(), this, left);
        if (getParent() != null) {
            order(getParent().getParent(), getParent(), !bottom);
        }
        revalidate();
    }

    private static void order(Container parent, Component c, boolean first) {
        if (parent instanceof JSplitPane) {
            JSplitPane split = (JSplitPane) parent;
            Component other = split.getLeftComponent() == c ? split.getRightComponent() : split.getLeftComponent();
            split.remove(c);
            split.remove(other);
            split.setLeftComponent(first ? c : other);
            split.setRightComponent(first ? other : c);
        }
    }

    /**
     * Shows the running jobs' progress in the table and in the worker rows, and once no job runs,
     * lists the changed pane folders again.
     */
    private synchronized void showProgress() {
        if (current.isEmpty()) {
            changed.forEach(FilePane::reload);
            changed.clear();
        }
        if (queue.getRowCount() > 0) {
            queue.fireTableRowsUpdated(0, queue.getRowCount() - 1);
        }
        WorkerPanel workerPanel = AppState.getInstance().workerPanel;
        for (int i = 1; workerPanel != null && i <= workers.size(); i++) {
            TransferJob job = current.get(i);
            TransferTask task = job == null ? null : job.task;
            workerPanel.display.setState(i, task == null ? StringUtil.tran("idle") : task.entry == null
                ? job.file.getName() : task.entry.getName() + (task.total > 0 ? " " + task.done * 100 / task.total
                + "%" : ""));
        }
    }
}
