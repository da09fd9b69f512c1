package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
        home = Files.createDirectories(dir.resolve("home"));
        String ks = dir.resolve("server.p12").toString();
        String ts = dir.resolve("trust.p12").toString();
        String cert = dir.resolve("server.crt").toString();
        keytool("-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
            "-keystore", ks, "-storepass", "secret1");
        keytool("-exportcert", "-alias", "ftp", "-keystore", ks, "-storepass", "secret1", "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "ftp", "-file", cert, "-keystore", ts, "-storepass", "secret1");
        System.setProperty("javax.net.ssl.trustStore", ts);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1");
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(new java.io.File(ks));
        ssl.setKeystorePassword("secret1");

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener(ssl, false));
        factory.addListener("implicit", listener(ssl, true));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("joe");
        user.setPassword("pw");
        user.setHomeDirectory(home.toString());
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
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
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        return listener.createListener();
    }

    static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    @AfterAll
    static void stopServer() {
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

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
        for (int free = 0; free < 15; free = pane.model.hasSession() ? 0 : free + 1) {
            Thread.sleep(20);
        }
    }

    static Set<String> names(Pane pane) {
        Set<String> names = new HashSet<>();
        try {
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
        until(() -> pane.isConnected() && names(pane).equals(listing));
        return pane;
    }

    /** Selects the row of the entry named name. */
    static void select(Pane pane, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 1; row < pane.fileTable.getRowCount(); row++) {
                if (((QueueEntry) pane.fileTable.getValueAt(row, 0)).getName().equals(name)) {
                    pane.fileTable.setRowSelectionInterval(row, row);
                }
            }
        });
        assertEquals(1, pane.fileTable.getSelectedRowCount());
    }

    /** Clicks the item named text of the pane's popup, built as a right click builds it. */
    static void popup(AwsCredentials pane, String text) throws Exception {
        javax.swing.JMenuItem[] item = new javax.swing.JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            pane.updatePopupItems();
            item[0] = Dialogs.find(pane.tablePopup, javax.swing.JMenuItem.class, text);
        });
        assertTrue(item[0].isEnabled(), text);
        SwingUtilities.invokeLater(item[0]::doClick);
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 2, 3, 4})
    void remotePaneJobs(int protocol, @TempDir Path local) throws Exception {
        Path dir = Files.createDirectories(home.resolve("p" + protocol));
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.txt"), "hello");
        // J12 connect in the root path, J13 its listing
        Pane pane = connected(site(protocol, "pw", "/p" + protocol), Set.of("a.txt", "sub"));
        ClientSettings top = (ClientSettings) pane.currentDir;

        // J19 a raw command runs in the pane's directory on the server, then the pane reloads
        pane.model.sendRawCommand("MKD made", true);
        until(() -> Files.isDirectory(dir.resolve("made")));
        settle(pane);

        // J20 download a file into the local folder, upload one from it
        ClientSettings a = ClientSettings.getChild(top, "a.txt");
        TransferTask task = new TransferTask();
        pane.model.transferFiles(task, new QueueEntry[] {a}, new TransferMode(QueueEntry.fromFile(local.toFile())), task);
        until(() -> Files.exists(local.resolve("a.txt")));
        until(() -> "hello".equals(read(local.resolve("a.txt"))));
        settle(pane);
        // J36 edit a remote file: a downloaded copy, whose Save uploads it back
        Dialogs.Answer save = Dialogs.answer("Edit - ", "Save", d -> Dialogs.find(d, JTextArea.class, null).setText("edited"));
        pane.edit(a);
        save.done();
        until(() -> "edited".equals(read(dir.resolve("a.txt"))));
        settle(pane);
        Files.writeString(local.resolve("up.txt"), "up!");
        pane.upload(new QueueEntry[] {QueueEntry.fromFile(local.resolve("up.txt").toFile())});
        until(() -> "up!".equals(read(dir.resolve("up.txt"))) && names(pane).contains("up.txt"));
        settle(pane);

        // J14 move into another folder
        pane.model.renameFiles(List.of(ClientSettings.getChild(top, "up.txt")),
            List.of(ClientSettings.getChild(top, "sub/moved.txt")));
        until(() -> Files.exists(dir.resolve("sub/moved.txt")) && !names(pane).contains("up.txt"));
        settle(pane);

        // New Folder in the current directory
        SwingUtilities.invokeLater(pane::newFolder);
        Dialogs.answer("New Folder", "OK", d -> Dialogs.find(d, JTextField.class, null).setText("nf")).done();
        until(() -> Files.isDirectory(dir.resolve("nf")));
        settle(pane);

        // J22 a file action: its command on the entry's path
        pane.model.performFileAction(ClientSettings.getChild(top, "made"), new FileAction("RMD %s"));
        until(() -> !Files.exists(dir.resolve("made")));
        settle(pane);

        // J13 change directory; J11 its raw listing
        pane.model.changeDirectory(ClientSettings.getChild(top, "sub"));
        until(() -> pane.currentDir.getPath().equals("/p" + protocol + "/sub") && names(pane).equals(Set.of("moved.txt")));
        pane.model.showRawListing();
        until(() -> pane.infos.stream().anyMatch(l -> l.startsWith("Raw Directory Content") && l.contains("moved.txt")));
        settle(pane);

        // J15 delete after the confirmation
        select(pane, "moved.txt");
        pane.model.deleteFiles(false);
        Dialogs.press("Confirm", "Yes");
        until(() -> !Files.exists(dir.resolve("sub/moved.txt")) && names(pane).isEmpty());

        pane.disconnect();
        assertFalse(pane.isConnected());
        assertTrue(pane.errors.isEmpty(), pane.errors.toString());
    }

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
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            site.port = s.getLocalPort();
        }
        site.retryCount = 2;
        Pane pane = new Pane();
        pane.connectTo(site, false);
        until(() -> !pane.isConnecting());
        assertFalse(pane.isConnected());
        assertEquals(2, pane.errors.size(), pane.errors.toString());
        assertEquals(2, pane.infos.stream().filter(l -> l.startsWith("Reconnect #")).count());

        // a connect waiting for its next try stops on disconnect
        site.retryCount = 5;
        site.retryDelay = 60;
        pane.connectTo(site, false);
        until(() -> pane.infos.stream().filter(l -> l.startsWith("Reconnect #")).count() == 3);
        pane.disconnect();
        until(() -> !pane.isConnecting());
        assertTrue(pane.infos.contains("Connect aborted"));
    }

    @Test
    void refusedLogin() throws Exception {
        Pane pane = new Pane();
        pane.connectTo(site(1, "wrong", ""), false);
        until(() -> !pane.isConnecting());
        assertFalse(pane.isConnected());
        assertTrue(pane.errors.stream().anyMatch(e -> e.startsWith("Login failed: 530")), pane.errors.toString());
    }

    @Test
    void deleteOfMissingFileIsReported() throws Exception {
        Path dir = Files.createDirectories(home.resolve("del"));
        Files.writeString(dir.resolve("gone.txt"), "x");
        Pane pane = connected(site(1, "pw", "/del"), Set.of("gone.txt"));
        Files.delete(dir.resolve("gone.txt"));
        select(pane, "gone.txt");
        pane.model.deleteFiles(false);
        Dialogs.press("Confirm", "Yes");
        until(() -> pane.errors.contains("Failed to delete gone.txt.") && names(pane).isEmpty());
    }
}
