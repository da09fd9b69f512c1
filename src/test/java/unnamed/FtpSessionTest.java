/*
 * Starts an Apache FtpServer on the loopback address with one user and two listeners, the second
 * with implicit TLS, using a key made by keytool. It then drives Pane, a RemotePane that records
 * its log lines, through connecting, transfers, editing, renaming, deleting, bookmarks, history
 * and retries. The tests poll with until for the server's files and the pane's listing, and settle
 * waits until the pane's session is free before the next command. Dialogs that commands open are
 * answered with Dialogs.answer or press. The server, its ports and home are static and shared by
 * all tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The remote pane's jobs through RemoteFileListModel and the session against Apache FtpServer on
 * 127.0.0.1: plain FTP, explicit FTPS (AUTH SSL, AUTH TLS) and implicit FTPS.
 */
class FtpSessionTest {
    static FtpServer server;
    static int port;
    static int implicitPort;
    static Path home;

    /** A remote pane that keeps its log lines. */
    static class Pane extends RemotePane {
        /**
         * Copy-on-write lists, because the pane's workers add messages while the test thread reads
         * them.
         */
        final List<String> infos = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();

        Pane() {
            super(null);
        }

        public void info(String message) {
            infos.add(message);
        }

        public void error(String message) {
            errors.add(message);
        }
    }

    @BeforeAll
    static void startServer(@TempDir Path dir) throws Exception {
        // A @TempDir on a static @BeforeAll parameter lasts for the whole class, so home is
        // shared, and each test works in its own subfolder of it.
        home = Files.createDirectories(dir.resolve("home"));
        String ks = dir.resolve("server.p12").toString();
        String ts = dir.resolve("trust.p12").toString();
        String cert = dir.resolve("server.crt").toString();
        // Makes a self-signed RSA key for the loopback name, valid for two days. Its certificate
        // is exported and imported into a separate truststore, so the server uses the key and the
        // client side trusts the certificate.
        keytool("-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
            "-keystore", ks, "-storepass", "secret1");
        keytool("-exportcert", "-alias", "ftp", "-keystore", ks, "-storepass", "secret1", "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "ftp", "-file", cert, "-keystore", ts, "-storepass", "secret1");
        // JVM-wide properties that the default SSL context reads when it is created. They are
        // cleared in stopServer.
        System.setProperty("javax.net.ssl.trustStore", ts);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1");
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(new java.io.File(ks));
        ssl.setKeystorePassword("secret1");

        FtpServerFactory factory = new FtpServerFactory();
        // Both listeners share one SSL configuration. The one made with implicit true starts TLS
        // as soon as a client connects.
        factory.addListener("default", listener(ssl, false));
        factory.addListener("implicit", listener(ssl, true));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("joe");
        user.setPassword("pw");
        user.setHomeDirectory(home.toString());
        // WritePermission lets the user create, upload, rename and delete files in home.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        // Ports are read after start because each listener was given port 0, so the system picks a
        // free one.
        port = factory.getListener("default").getPort();
        implicitPort = factory.getListener("implicit").getPort();
    }

    static org.apache.ftpserver.listener.Listener listener(SslConfigurationFactory ssl, boolean implicit) {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(implicit);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive data connections advertise the loopback address, so the client's data sockets go
        // to the same host.
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        return listener.createListener();
    }

    static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        // inheritIO puts keytool's output in the test log, and a nonzero exit code fails setup.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    @AfterAll
    static void stopServer() {
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /**
     * Protocol 2 is sent to the implicit listener's port, and every other protocol to the default
     * one. Tests that check retries change retryCount and retryDelay on the returned object.
     */
    static AccountSettings site(int protocol, String password, String root) {
        AccountSettings site = new AccountSettings();
        site.name = "local";
        site.host = "127.0.0.1";
        site.protocol = protocol;
        site.port = protocol == 2 ? implicitPort : port;
        site.user = "joe";
        site.password = password;
        site.rootPath = root;
        site.retryCount = 1;
        site.retryDelay = 1;
        return site;
    }

    static void until(BooleanSupplier condition) {
        Dialogs.waitFor(condition);
    }

    /** Waits until no command holds the pane's session: commands of the pane run one at a time. */
    static void settle(Pane pane) throws InterruptedException {
        // free counts checks in a row that found no session held and drops back to 0 whenever one
        // is held. So the method returns only after 15 free checks 20 ms apart, about 300 ms of
        // quiet.
        for (int free = 0; free < 15; free = pane.model.hasSession() ? 0 : free + 1) {
            Thread.sleep(20);
        }
    }

    static Set<String> names(Pane pane) {
        Set<String> names = new HashSet<>();
        try {
            // A worker can rebuild the model between getSize and getElementAt. The catch turns
            // that into a "?" name, so the comparison fails and until polls again.
            for (int i = 0; i < pane.model.getSize(); i++) {
                names.add(((QueueEntry) pane.model.getElementAt(i)).getName());
            }
        } catch (IndexOutOfBoundsException e) {
            names.add("?"); // the lists are being rebuilt
        }
        return names;
    }

    static Pane connected(AccountSettings site, Set<String> listing) throws Exception {
        Pane pane = new Pane();
        pane.connectTo(site, false);
        // Waiting for the exact listing as well means the returned pane has its directory loaded.
        until(() -> pane.isConnected() && names(pane).equals(listing));
        return pane;
    }

    /** Selects the row of the entry named name. */
    static void select(Pane pane, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The search starts at row 1, so the first row is never selected. If no row matches,
            // the assertion below fails.
            for (int row = 1; row < pane.fileTable.getRowCount(); row++) {
                if (((QueueEntry) pane.fileTable.getValueAt(row, 0)).getName().equals(name)) {
                    pane.fileTable.setRowSelectionInterval(row, row);
                }
            }
        });
        // invokeAndWait has returned, so the selection made on the event thread is visible here.
        assertEquals(1, pane.fileTable.getSelectedRowCount());
    }

    /** Clicks the popup item named text, without waiting: it may open a dialog. */
    static void popup(FilePane pane, String text) throws Exception {
        // item is resolved now, through its own invokeAndWait; only doClick is queued, so a modal
        // dialog it opens does not block this thread.
        SwingUtilities.invokeLater(item(pane, true, MenuAction.class, text)::doClick);
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 2, 3, 4})
    void remotePaneJobs(int protocol, @TempDir Path local) throws Exception {
        Path dir = Files.createDirectories(home.resolve("p" + protocol));
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.txt"), "hello");
        // connect in the root path, its listing
        Pane pane = connected(site(protocol, "pw", "/p" + protocol), Set.of("a.txt", "sub"));
        RemoteEntry top = (RemoteEntry) pane.currentDir;

        // a raw command runs in the pane's directory on the server, then the pane reloads
        pane.model.sendRawCommand("MKD made", true);
        // Checked on the server's disk. settle then lets the pane finish its reload and free the
        // session before the next command.
        until(() -> Files.isDirectory(dir.resolve("made")));
        settle(pane);

        // download a file into the local folder, upload one from it
        RemoteEntry a = RemoteEntry.getChild(top, "a.txt");
        TransferTask task = new TransferTask();
        pane.model.transferFiles(task, new QueueEntry[] {a}, new TransferTarget(QueueEntry.fromFile(local.toFile())), task);
        until(() -> Files.exists(local.resolve("a.txt")));
        // read returns null until the file can be read, so this keeps polling until the downloaded
        // content is complete.
        until(() -> "hello".equals(read(local.resolve("a.txt"))));
        settle(pane);
        // edit a remote file: a downloaded copy, whose Save uploads it back
        Dialogs.Answer save = Dialogs.answer("Edit - ", "Save", d -> Dialogs.find(d, JTextArea.class, null).setText("edited"));
        pane.edit(a);
        save.done();
        // The upload back after Save is checked on the server file itself.
        until(() -> "edited".equals(read(dir.resolve("a.txt"))));
        settle(pane);
        Files.writeString(local.resolve("up.txt"), "up!");
        pane.upload(new QueueEntry[] {QueueEntry.fromFile(local.resolve("up.txt").toFile())});
        // Waits for both the server copy and the pane's row for it.
        until(() -> "up!".equals(read(dir.resolve("up.txt"))) && names(pane).contains("up.txt"));
        settle(pane);

        // move into another folder
        pane.model.renameFiles(List.of(RemoteEntry.getChild(top, "up.txt")),
            List.of(RemoteEntry.getChild(top, "sub/moved.txt")));
        until(() -> Files.exists(dir.resolve("sub/moved.txt")) && !names(pane).contains("up.txt"));
        settle(pane);

        // New Folder in the current directory
        SwingUtilities.invokeLater(pane::newFolder);
        Dialogs.answer("New Folder", "OK", d -> Dialogs.find(d, JTextField.class, null).setText("nf")).done();
        until(() -> Files.isDirectory(dir.resolve("nf")));
        settle(pane);

        // a file action: its command on the entry's path
        pane.model.performFileAction(RemoteEntry.getChild(top, "made"), new FileAction("RMD %s"));
        until(() -> !Files.exists(dir.resolve("made")));
        settle(pane);

        // change directory; its raw listing
        pane.model.changeDirectory(RemoteEntry.getChild(top, "sub"));
        // Waits for both the new path and its listing, which holds only the file moved in above.
        until(() -> pane.currentDir.getPath().equals("/p" + protocol + "/sub") && names(pane).equals(Set.of("moved.txt")));
        pane.model.showRawListing();
        // The raw listing arrives as an info line that starts with "Raw Directory Content".
        until(() -> pane.infos.stream().anyMatch(l -> l.startsWith("Raw Directory Content") && l.contains("moved.txt")));
        settle(pane);

        // delete after the confirmation
        select(pane, "moved.txt");
        // deleteFiles asks first; press answers the Confirm dialog with Yes and waits until it has
        // closed.
        pane.model.deleteFiles(false);
        Dialogs.press("Confirm", "Yes");
        // moved.txt was the only entry in sub, so the listing becomes empty.
        until(() -> !Files.exists(dir.resolve("sub/moved.txt")) && names(pane).isEmpty());

        pane.disconnect();
        assertFalse(pane.isConnected());
        // Any error logged during the run fails the test, and the message shows the errors.
        assertTrue(pane.errors.isEmpty(), pane.errors.toString());
    }

    /**
     * Commands started while another command holds the pane's session: each says so and leaves the
     * session to its holder.
     */
    @Test
    void commandsWhileTheSessionIsHeldLeaveItToItsHolder(@TempDir Path local) throws Exception {
        Path dir = Files.createDirectories(home.resolve("held"));
        Files.writeString(dir.resolve("h.txt"), "h");
        Pane pane = connected(site(1, "pw", "/held"), Set.of("h.txt"));
        RemoteEntry top = (RemoteEntry) pane.currentDir;
        RemoteEntry h = RemoteEntry.getChild(top, "h.txt");
        // The test thread takes the session itself and keeps it until releaseSession at the end,
        // so every command below finds it held.
        assertTrue(pane.model.openSession(top, pane) != null, "a command still running");

        TransferTask task = new TransferTask();
        pane.model.transferFiles(task, new QueueEntry[] {h}, new TransferTarget(QueueEntry.fromFile(local.toFile())), task);
        // The transfer ends without the file and logs the failure, while the test still holds the
        // session.
        until(() -> task.finished && pane.errors.contains("Failed to get a session connection to transfer h.txt"));
        assertTrue(pane.model.hasSession());
        pane.model.performFileAction(h, new FileAction("DELE %s"));
        until(() -> pane.errors.contains("Failed to get a session connection to perform the action on h.txt"));
        assertTrue(pane.model.hasSession());
        // these close their progress dialog
        ran(pane, () -> pane.model.changePermissions(List.of(h), new Permissions(new boolean[3][2]), false));
        ran(pane, () -> pane.model.updateMetadata(List.of(h), Map.of(), null, false, false));
        ran(pane, () -> pane.model.renameFiles(List.of(h), List.of(RemoteEntry.getChild(top, "r.txt"))));
        select(pane, "h.txt");
        // The delete runs inside ran together with its confirmation, since the confirmation comes
        // before the progress dialog.
        ran(pane, () -> {
            pane.model.deleteFiles(false);
            Dialogs.press("Confirm", "Yes");
        });
        // Neither the rename, the delete nor the transfer changed a file on either side.
        assertTrue(Files.exists(dir.resolve("h.txt")) && !Files.exists(local.resolve("h.txt")));
        pane.model.releaseSession();
    }

    /** Runs the command and waits until the progress dialog it opened has closed and the pane's cursor is back. */
    static void ran(Pane pane, Runnable command) {
        // Windows open before the command are excluded, so only a progress dialog the command
        // opened counts.
        List<Window> before = List.of(Window.getWindows());
        command.run();
        // At least one new ProgressDialog must have appeared, no ProgressDialog may still be
        // displayable, and the pane's cursor must be the default again.
        until(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog && !before.contains(w))
            && Stream.of(Window.getWindows()).noneMatch(w -> w instanceof ProgressDialog && w.isDisplayable())
            && pane.getCursor() == AppState.defaultCursor);
        assertTrue(pane.model.hasSession(), "the holder keeps the session");
    }

    /**
     * Returns null on any I/O error, so a condition that compares a literal with the content is
     * simply false while the file is missing.
     */
    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    void connectFailureRetriesThenAbort() throws Exception {
        AccountSettings site = site(1, "pw", "");
        // The socket is bound and then closed, so the pane connects to a port that no longer has a
        // listener and is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            site.port = s.getLocalPort();
        }
        site.retryCount = 2;
        Pane pane = new Pane();
        pane.connectTo(site, false);
        until(() -> !pane.isConnecting());
        assertFalse(pane.isConnected());
        // With retryCount 2 the trace is two errors and two "Reconnect #" lines before the pane
        // gives up.
        assertEquals(2, pane.errors.size(), pane.errors.toString());
        assertEquals(2, pane.infos.stream().filter(l -> l.startsWith("Reconnect #")).count());

        // a connect waiting for its next try stops on disconnect
        site.retryCount = 5;
        // A much longer retry delay keeps the second connect waiting between tries, so the
        // disconnect below lands in that wait.
        site.retryDelay = 60;
        pane.connectTo(site, false);
        // The count includes the 2 lines from the first connect, so 3 means the second connect has
        // logged its first reconnect.
        until(() -> pane.infos.stream().filter(l -> l.startsWith("Reconnect #")).count() == 3);
        // The disconnect item is taken from the pane's popup; click waits until its action has run
        // on the event thread.
        click(pane, true, PaneDisconnectAction.class, null);
        until(() -> !pane.isConnecting());
        assertTrue(pane.infos.contains("Connect aborted"));
    }

    @Test
    void refusedLogin() throws Exception {
        Pane pane = new Pane();
        pane.connectTo(site(1, "wrong", ""), false);
        until(() -> !pane.isConnecting());
        assertFalse(pane.isConnected());
        // 530 is the FTP reply code for a refused login.
        assertTrue(pane.errors.stream().anyMatch(e -> e.startsWith("Login failed: 530")), pane.errors.toString());
    }

    @Test
    void deleteOfMissingFileIsReported() throws Exception {
        Path dir = Files.createDirectories(home.resolve("del"));
        Files.writeString(dir.resolve("gone.txt"), "x");
        Pane pane = connected(site(1, "pw", "/del"), Set.of("gone.txt"));
        // The file is removed on the server only, so the pane still lists it and the delete fails
        // there.
        Files.delete(dir.resolve("gone.txt"));
        select(pane, "gone.txt");
        pane.model.deleteFiles(false);
        Dialogs.press("Confirm", "Yes");
        // The failure is logged, and the pane reloads to an empty listing.
        until(() -> pane.errors.contains("Failed to delete gone.txt.") && names(pane).isEmpty());
    }

    /** Clicks the item (see item) and waits for its action. */
    static void click(Pane pane, boolean popup, Class<?> action, String text) throws Exception {
        // invokeAndWait returns once doClick and the action's work on the event thread are done.
        SwingUtilities.invokeAndWait(item(pane, popup, action, text)::doClick);
    }

    /** The enabled item (of the action's class, named text unless null) of the pane's popup or Go menu, built as a click builds it. */
    static JMenuItem item(FilePane pane, boolean popup, Class<?> action, String text) throws Exception {
        // The array carries the item out of the event-thread lambda.
        JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            AppState.getInstance().setActivePane(pane);
            if (popup)
                pane.updatePopupItems();
            else
                pane.updateGoItems();
            // Items of top-level JMenus are flattened one level, and the first whose action is of
            // the class and whose text matches is taken; get throws when none matches.
            item[0] = Stream.of((popup ? pane.tablePopup : pane.goPopup).getComponents()).flatMap(c -> c instanceof JMenu
                ? Stream.of(((JMenu) c).getMenuComponents()) : Stream.of(c)).filter(JMenuItem.class::isInstance)
                .map(JMenuItem.class::cast).filter(i -> action.isInstance(i.getAction())
                    && (text == null || text.equals(i.getText()))).findFirst().get();
        });
        // A disabled item would do nothing on click, so it fails here, with the text as the
        // message.
        assertTrue(item[0].isEnabled(), text);
        return item[0];
    }

    /** Connects, from the quick-connect bar too, keep one saved site of a protocol, host, port and user. */
    @Test
    void aSiteIsSavedOnce() throws Exception {
        // Two connects to the same site, both with a wrong password, so each saves the site
        // without staying connected.
        for (int i = 0; i < 2; i++) {
            Pane pane = new Pane();
            pane.connectTo(site(1, "wrong", ""), false);
            until(() -> !pane.isConnecting());
        }
        // Only sites with this port and protocol 1 are counted, and the two connects must leave
        // exactly one.
        assertEquals(1, AccountSettings.getSites().stream().filter(s -> s.port == port && s.protocol == 1).count());
    }

    /** A remote bookmark (that is a local folder too) and a history item move the pane on its server. */
    @Test
    void remoteBookmarkAndHistory() throws Exception {
        // Files named under home appear at the server root, since home is the user's home
        // directory.
        Files.writeString(Files.createDirectories(home.resolve("bm")).resolve("b.txt"), "b");
        Files.writeString(Files.createDirectories(home.resolve("tmp")).resolve("t.txt"), "t");
        // /tmp is a remote bookmark here and also names the tmp folder made just above on the
        // server.
        Bookmarks.getInstance().remote.add("/tmp");
        Pane pane = connected(site(1, "pw", "/bm"), Set.of("b.txt"));
        click(pane, false, BookmarkItemAction.class, "/tmp");
        until(() -> names(pane).equals(Set.of("t.txt")));
        // The history now holds /tmp, and clicking it leaves the pane there.
        click(pane, false, HistoryItemAction.class, "/tmp");
        assertEquals("/tmp", pane.currentDir.getPath());
        // Every history entry is a RemoteEntry, and no error was logged.
        assertTrue(pane.history.stream().allMatch(RemoteEntry.class::isInstance) && pane.errors.isEmpty());
    }

    /**
     * The pane's Transfer downloads a folder with its content; a folder it cannot make is an error and the
     * rest goes on. A later queued download of the same entries goes to its own target.
     */
    @Test
    void transferFolderThenQueueElsewhere(@TempDir Path a, @TempDir Path b) throws Exception {
        Files.writeString(Files.createDirectories(home.resolve("tr/updir")).resolve("n.txt"), "n");
        Files.writeString(home.resolve("tr/f.txt"), "f");
        // A plain file named updir in a blocks the folder download, so the first transfer must
        // report updir and still bring f.txt.
        Files.writeString(a.resolve("updir"), "in the way");
        Pane pane = connected(site(1, "pw", "/tr"), Set.of("updir", "f.txt"));
        // The local pane showing a is installed as AppState's localPanel, which the Transfer
        // action uses.
        LocalPane local = new LocalPane(null);
        local.currentDir = QueueEntry.fromFile(a.toFile());
        AppState.getInstance().localPanel = new FilePanel(local);
        SwingUtilities.invokeAndWait(pane.fileTable::selectAll);
        click(pane, true, TransferCopyAction.class, null);
        until(() -> "f".equals(read(a.resolve("f.txt"))) && pane.errors.stream().anyMatch(e -> e.contains("updir")));
        settle(pane);
        // With the blocking file gone, the second transfer can make updir and fetch its n.txt.
        Files.delete(a.resolve("updir"));
        SwingUtilities.invokeAndWait(pane.fileTable::selectAll);
        click(pane, true, TransferCopyAction.class, null);
        until(() -> "n".equals(read(a.resolve("updir/n.txt"))));
        settle(pane);

        // Only the jobs queued after this point are run, by hand on the test thread with a new
        // TransferTask each, so both files land in b.
        List<TransferJob> jobs = AppState.getInstance().transferManager.queue.jobs;
        int queued = jobs.size();
        SwingUtilities.invokeAndWait(pane.fileTable::selectAll);
        FilePane.queueSelectedTo(QueueEntry.fromFile(b.toFile()));
        for (TransferJob job : jobs.subList(queued, jobs.size()))
            job.run(new TransferTask(), pane);
        assertEquals("n", read(b.resolve("updir/n.txt")));
        assertEquals("f", read(b.resolve("f.txt")));
        // Cleared so that later tests find no local panel.
        AppState.getInstance().localPanel = null;
    }
}
