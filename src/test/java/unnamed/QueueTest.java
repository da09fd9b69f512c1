/*
 * Exercises the transfer queue end to end. Each test resets the global application state, points
 * the settings folder into a temporary directory and builds the thread-tabs panel on the event
 * thread. The shared queue is then filled from a pane action, a loaded queue file, a
 * batch-download dialog or direct addAll calls. Jobs are started through a QueuePanel, and the
 * tests wait until every job has finished and let go of its task before checking files, statuses,
 * error texts and logs. Other tests cover the one-line saved form of a job, the queue saved at
 * exit and restored, and remote jobs run against a local FTP server.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The transfer queue: jobs queued from a pane, run on worker threads, saved and restored. */
class QueueTest {
    @TempDir
    Path dir;
    AppState.TransferQueue queue;

    @BeforeEach
    void setUp() throws Exception {
        // Reinitialising both singletons first gives each test a fresh state. The folder redirect
        // keeps files such as transfer.log inside the temporary directory.
        AppState.init();
        GlobalSettings.init();
        AppPaths.folder = dir.resolve("home").toFile();
        // ThreadTabsPanel is a Swing component, so it is built on the event thread; invokeAndWait
        // makes sure it exists before the queue is fetched.
        SwingUtilities.invokeAndWait(() -> new ThreadTabsPanel(null));
        queue = AppState.getInstance().transferManager.queue;
    }

    /**
     * Creates any missing parent folders first, so nested names such as "src/sub/b.txt" work.
     */
    private File write(String name, String text) throws Exception {
        Path p = dir.resolve(name);
        Files.createDirectories(p.getParent());
        return Files.writeString(p, text).toFile();
    }

    private static void waitForQueue(AppState.TransferQueue queue) throws Exception {
        // A job counts as finished when its status is at least DONE and its task is null. The
        // failed-job test only ends because FAILED also passes this check.
        Dialogs.waitFor(() -> queue.jobs.stream().allMatch(j -> j.status >= TransferJob.DONE && j.task == null));
        // The empty event-thread task runs after any table or log updates already queued, so
        // values read afterwards are current.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Queue to a folder ($36) from a local pane's selection; the queue runs it on its threads. */
    @Test
    void queuedSelectionIsCopiedByTheWorkers() throws Exception {
        File a = write("src/a.txt", "alpha");
        write("src/sub/b.txt", "beta");
        File target = Files.createDirectories(dir.resolve("dst")).toFile();
        LocalPane pane = new LocalPane(null);
        // Each row holds a QueueEntry itself. Selecting all rows makes the file and the sub folder
        // the pane's selection.
        DefaultTableModel rows = new DefaultTableModel(new Object[][] {
            {QueueEntry.fromFile(a)}, {QueueEntry.fromFile(dir.resolve("src/sub").toFile())}}, new Object[] {"Name"});
        pane.fileTable.setModel(rows);
        pane.fileTable.selectAll();
        AppState.getInstance().setActivePane(pane);
        // canQueue takes no pane argument, so it depends on the active pane set just above.
        assertTrue(FilePane.canQueue());

        new QueueToFolderAction(pane, QueueEntry.fromFile(target)).actionPerformed(null);
        // There is one job per selected row: the sub folder becomes a single job, not one job per
        // file inside it.
        assertEquals(2, queue.getRowCount());
        new QueuePanel().startTransfer();
        waitForQueue(queue);

        assertEquals("alpha", Files.readString(target.toPath().resolve("a.txt")));
        assertEquals("beta", Files.readString(target.toPath().resolve("sub/b.txt")));
        String logs = "";
        // The logs of every thread tab are joined, because any worker may have run the jobs.
        for (Object p : AppState.getInstance().threadTabs.panes)
            logs += ((JTextPane) p).getText();
        assertTrue(logs.contains("Done"), logs);
        assertTrue(AppState.getInstance().threadTabs.tabs.getTabCount() >= 3);
    }

    /** Transfer-copy through FileListModel.applyOperation; no copy onto itself; a cancel. */
    @Test
    void applyOperationCopiesAndStopsOnCancel() throws Exception {
        File a = write("src/a.txt", "alpha");
        File target = Files.createDirectories(dir.resolve("dst")).toFile();
        LocalPane pane = new LocalPane(null);
        TransferTask task = new TransferTask();
        // The same TransferTask is passed as the operation and as the last argument, so its
        // finished flag and done count reflect this run. done ends at 5, the length of "alpha".
        pane.model.applyOperation(task, new QueueEntry[] {QueueEntry.fromFile(a)},
            new TransferTarget(QueueEntry.fromFile(target)), task);
        Dialogs.waitFor(() -> task.finished);
        assertEquals("alpha", Files.readString(target.toPath().resolve("a.txt")));
        assertEquals(5, task.done);

        // The target is a's own folder, so the copy would land on itself. transfer throws instead,
        // and the next line checks that the file is unchanged.
        assertThrows(IllegalStateException.class, () -> QueueEntry.fromFile(a)
            .transfer(new TransferTarget(QueueEntry.fromFile(a.getParentFile())), 0, task));
        assertEquals("alpha", Files.readString(a.toPath()));
        TransferTask cancelled = new TransferTask();
        cancelled.cancel();
        // A task cancelled before the transfer begins makes transfer throw CancelException at
        // once.
        assertThrows(CancelException.class, () -> QueueEntry.fromFile(a)
            .transfer(new TransferTarget(QueueEntry.fromFile(target)), 0, cancelled));
    }

    /** The saved form: describe() read back by parse/init, with quotes and commas in values. */
    @Test
    void describeAndInitRoundTrip() {
        CommandParams job = new CommandParams();
        // The command holds quotes, a comma and an empty quoted string, and the file name holds a
        // comma and a quote. This tests quoting in describe and unquoting in parse.
        job.cmd = "SITE echo \"a, b\" \"\"";
        job.file = QueueEntry.fromFile(new File("/tmp/x,\"y\""));
        job.permissions = new Permissions(new boolean[][] {{true, true}, {true, false}, {false, false}});
        job.recurse = true;
        // fromLine rebuilds the right subtype, checked as CommandParams on the next line.
        TransferJob back = TransferJob.fromLine(job.describe());
        assertInstanceOf(CommandParams.class, back);
        assertEquals(job.cmd, ((CommandParams) back).cmd);
        assertEquals(job.file, back.file);
        assertEquals(job.describe(), back.describe());
        // A quoted value with no closing quote is rejected.
        assertThrows(IllegalArgumentException.class, () -> TransferJob.parse("cmd=\"open"));
    }

    /** A queue file loaded as -l does (a bad line left out): a failing job is marked, the others run. */
    @Test
    void failedJobDoesNotStopTheQueue() throws Exception {
        File a = write("src/a.txt", "alpha");
        File gone = write("src/gone.txt", "x");
        Path target = Files.createDirectories(dir.resolve("dst"));
        // Four lines: a copy from a file that does not exist, a mode=2 job on gone.txt, an
        // unparsable line, and a good copy into dst.
        File queueFile = write("q.txt", "file=\"" + dir.resolve("missing.txt") + "\",target=\"" + target + "\"\n"
            + "mode=2,file=\"" + gone + "\"\nbad line\n" + "file=\"" + a + "\",target=\"" + target + "\"\n");
        QueuePanel panel = new QueuePanel();
        panel.loadQueue(QueueEntry.load(queueFile.getPath()));
        panel.startTransfer();
        waitForQueue(queue);

        // Three rows, not four, because the bad line was left out when the file was loaded.
        assertEquals(3, queue.getRowCount());
        assertEquals(TransferJob.FAILED, queue.jobs.get(0).status);
        assertNotNull(queue.jobs.get(0).error);
        assertEquals(TransferJob.DONE, queue.jobs.get(1).status);
        // The second job ran to DONE and gone.txt no longer exists.
        assertFalse(gone.exists());
        assertEquals(TransferJob.DONE, queue.jobs.get(2).status);
        assertTrue(Files.exists(target.resolve("a.txt")));
        // The failure is also written to transfer.log in the redirected folder, naming the missing
        // file.
        assertTrue(Files.readString(AppPaths.file("transfer.log").toPath()).contains("missing.txt"));
        assertThrows(Exception.class, () -> QueueEntry.load(dir.resolve("nope").toString()));
    }

    /** A batch download URL the server refuses fails with the URL once and the server's answer. */
    @Test
    void failedBatchDownloadShowsTheServersAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets a 404 with no body; a length of -1 means no response body follows.
        server.createContext("/", x -> {
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        server.start();
        try {
            LocalPane local = new LocalPane(null);
            local.currentDir = QueueEntry.fromFile(dir.toFile());
            // The dialog title names the local pane's current folder, so the local panel is given
            // a pane whose folder is dir.
            AppState.getInstance().localPanel = new FilePanel(local);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.txt";
            // The answer is registered before addBatchDownload opens the dialog. It fills the
            // dialog's text area with the URL and presses OK.
            Dialogs.Answer urls = Dialogs.answer("Batch Download into " + dir, "OK",
                d -> Dialogs.find(d, JTextArea.class, null).setText(url));
            QueuePanel panel = new QueuePanel();
            panel.addBatchDownload();
            urls.done();
            panel.startTransfer();
            waitForQueue(queue);
            // Column 3 shows the status: "Failed: ", the URL once, then the server's status line.
            assertEquals("Failed: " + url + ": 404 Not Found", queue.getValueAt(0, 3));
        } finally {
            server.stop(0);
        }
    }

    /** The queue saved at exit comes back equal after the restore question is answered Yes. */
    @Test
    void restoredQueueEqualsTheSavedOne() throws Exception {
        RemoteEntry remoteDir = new RemoteEntry();
        remoteDir.site = new AccountSettings();
        remoteDir.site.name = "local server";
        remoteDir.setType((short) 2);
        TransferJob copy = new PlainParams();
        copy.file = QueueEntry.fromFile(write("src/a b.txt", "x"));
        copy.target = RemoteEntry.getChild(remoteDir, "/up");
        CommandParams cmd = new CommandParams();
        cmd.file = remoteDir;
        cmd.cmd = "SITE CHMOD 644 \"a b.txt\"";
        TransferJob delete = new TransferJob();
        delete.mode = TransferJob.DELETE;
        delete.file = RemoteEntry.getChild(remoteDir, "/old.txt");
        // Three job kinds are queued: a plain upload to a remote folder, a command on a quoted
        // file name, and a remote delete.
        queue.addAll(new TransferJob[] {copy, cmd, delete});
        List<String> saved = new ArrayList<>();
        for (TransferJob job : queue.jobs)
            saved.add(job.describe());

        QueuePanel panel = new QueuePanel();
        panel.saveQueue();
        // The jobs are cleared after saving, so anything present after the restore must come from
        // the saved queue.
        queue.jobs.clear();
        // restoreQueue asks a question titled "Queue"; answering Yes loads the saved jobs.
        Dialogs.Answer yes = Dialogs.answer("Queue", "Yes", null);
        panel.restoreQueue(false);
        yes.done();

        List<String> restored = new ArrayList<>();
        for (TransferJob job : queue.jobs)
            restored.add(job.describe());
        assertEquals(saved, restored);
        assertInstanceOf(CommandParams.class, queue.jobs.get(1));
        // A restored job starts out waiting, not in the status it was saved with.
        assertEquals(TransferJob.WAITING, queue.jobs.get(0).status);
    }

    /**
     * On the FTP issue's local server: a queued upload and download, a queued delete ($16 queued:
     * RemoteFileListModel.deleteFiles(true)) and a queued command, each worker on its own session.
     */
    @Test
    void remoteJobsRunOnTheWorkersSessions() throws Exception {
        FtpSessionTest.startServer(Files.createDirectories(dir.resolve("ftp")));
        try {
            Path q = Files.createDirectories(FtpSessionTest.home.resolve("q"));
            Files.writeString(q.resolve("r.txt"), "remote");
            Files.writeString(q.resolve("old.txt"), "old");
            FtpSessionTest.Pane pane = FtpSessionTest.connected(FtpSessionTest.site(1, "pw", "/q"),
                Set.of("r.txt", "old.txt"));
            FtpSessionTest.select(pane, "old.txt");
            // With true, the delete is queued after confirmation rather than run at once, so the
            // queue gains one row.
            pane.model.deleteFiles(true);
            Dialogs.press("Confirm", "Yes");
            FtpSessionTest.until(() -> queue.getRowCount() == 1);

            RemoteEntry top = (RemoteEntry) pane.currentDir;
            Path local = Files.createDirectories(dir.resolve("down"));
            TransferJob upload = new PlainParams();
            upload.file = QueueEntry.fromFile(write("up.txt", "up!"));
            upload.target = top;
            TransferJob download = new PlainParams();
            download.file = RemoteEntry.getChild(top, "r.txt");
            ((RemoteEntry) download.file).setType((short) 1);
            download.target = QueueEntry.fromFile(local.toFile());
            CommandParams mkd = new CommandParams();
            mkd.file = top;
            mkd.cmd = "MKD made";
            queue.addAll(new TransferJob[] {upload, download, mkd});
            new QueuePanel().startTransfer();
            waitForQueue(queue);

            // Every job must be DONE; the message shows the job's saved form and its error if one
            // fails.
            for (TransferJob job : queue.jobs)
                assertEquals(TransferJob.DONE, job.status, job.describe() + ": " + job.error);
            assertFalse(Files.exists(q.resolve("old.txt")));
            assertEquals("up!", Files.readString(q.resolve("up.txt")));
            assertEquals("remote", Files.readString(local.resolve("r.txt")));
            assertTrue(Files.isDirectory(q.resolve("made")));
            // The pane's listing updates later, so the test polls until it shows the upload and
            // the new folder, and old.txt is gone.
            FtpSessionTest.until(() -> FtpSessionTest.names(pane).equals(Set.of("r.txt", "up.txt", "made")));
            pane.disconnect();
        } finally {
            FtpSessionTest.stopServer();
        }
    }
}
