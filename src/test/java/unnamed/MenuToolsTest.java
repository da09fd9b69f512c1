/*
 * Exercises menu commands reached through MainController and its helpers: bookmarks, master
 * password, options and filters, allowed hosts, update check, about, ident server, disk report and
 * folder comparison. Settings are redirected to each test's temp folder before GlobalSettings and
 * AppState initialise. Dialogs are answered by Dialogs.answer registrations made before the
 * command runs, chained with then when several dialogs follow each other, and done is called after
 * the command returns. The type consumer fills password fields and stores string messages in
 * messages, so tests check them by position in the order they were answered.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.images.ImageLoader;

/** Bookmarks, master password, options, update check, ident server, disk report, synchronize. */
class MenuToolsTest {
    /**
     * Also used as the settings folder, so settings and bookmark files land here.
     */
    @TempDir
    Path home;
    /** Messages of the option panes the test answered. */
    final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @BeforeEach
    void freshState() {
        // Must be set before both init calls, which load settings from this folder.
        AppPaths.folder = home.toFile();
        GlobalSettings.init();
        AppState.init();
    }

    /**
     * Walks the tree depth first and adds a match before searching inside it, so results come in
     * tree order and nested matches are found too.
     */
    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }

    /** Types the passwords into the pane's fields; records a message dialog's text. */
    Consumer<JDialog> type(String... passwords) {
        return d -> {
            JOptionPane pane = all(d, JOptionPane.class, new ArrayList<>()).get(0);
            List<JPasswordField> fields = all(d, JPasswordField.class, new ArrayList<>());
            // Passwords go into the fields in tree order; with no passwords the consumer only
            // records the message.
            for (int i = 0; i < passwords.length; i++)
                fields.get(i).setText(passwords[i]);
            // Only plain string messages are kept, so other message objects add nothing to
            // messages.
            if (pane.getMessage() instanceof String)
                messages.add((String) pane.getMessage());
        };
    }

    static Consumer<JDialog> choose(File file) {
        return d -> {
            JFileChooser chooser = Dialogs.find(d, JFileChooser.class, null);
            chooser.setSelectedFile(file);
            // Approving selects the file as if the user had confirmed it, which closes the
            // chooser.
            chooser.approveSelection();
        };
    }

    @Test
    void bookmarksExportImportAndBadFile() throws Exception {
        Bookmarks bookmarks = Bookmarks.getInstance();
        bookmarks.local.clear();
        bookmarks.remote.clear();
        bookmarks.local.add("/tmp/a b");
        bookmarks.remote.add("/pub");
        File exported = home.resolve("exported.txt").toFile();
        // The answer is registered before export because export opens a Save file chooser.
        Dialogs.Answer a = Dialogs.answer("Save", null, choose(exported));
        MainController.exportBookmarks();
        a.done();
        // Each line is the list name, a tab and the path, local before remote.
        assertEquals(Arrays.asList("local\t/tmp/a b", "remote\t/pub"), Files.readAllLines(exported.toPath()));

        bookmarks.local.clear();
        a = Dialogs.answer("Open", null, choose(exported));
        MainController.importBookmarks();
        a.done();
        assertEquals(Arrays.asList("/tmp/a b"), bookmarks.local);
        // Import also saves the bookmarks to bookmarks.txt in the settings folder.
        assertTrue(new File(home.toFile(), "bookmarks.txt").isFile());

        File bad = home.resolve("bad.txt").toFile();
        Files.write(bad.toPath(), Arrays.asList("# mine", "local\t/x", "ftp\t/y"));
        a = Dialogs.answer("Open", null, choose(bad)).then("Error", "OK", type());
        MainController.importBookmarks();
        a.done();
        assertTrue(messages.get(0).contains("bad.txt:3:"), messages.get(0));
        assertEquals(Arrays.asList("/tmp/a b"), bookmarks.local);
    }

    @Test
    void masterPasswordRefusesAWrongOne() throws Exception {
        JFrame frame = new JFrame();
        MainController controller = new MainController(frame, frame.getContentPane(), new ConnectionSettings());
        MasterPassword master = MasterPassword.getInstance();
        // The new password is typed twice, into both fields, and the Info message after it is
        // recorded.
        Dialogs.Answer a = Dialogs.answer("Set Master Password", "OK", type("secret", "secret")).then("Info", "OK", type());
        controller.setMasterPassword();
        a.done();
        assertTrue(master.isSet());
        String sealed = master.seal("site password");
        // The sealed form does not contain the plain text.
        assertFalse(sealed.contains("site password"));
        AccountSettings site = new AccountSettings();
        site.host = "saved.invalid";
        site.password = "site pw";
        AccountSettings.addSite(site);
        // Site passwords are stored under a key built from the site's index in the site list.
        String stored = "site." + AccountSettings.getSites().indexOf(site) + ".password";
        assertNotEquals("site pw", AppState.getInstance().prefs.getProperty(stored));

        // The wrong password leads to an Error, then the Locked prompt comes back and takes the
        // right one.
        a = Dialogs.answer("Locked", "OK", type("wrong")).then("Error", "OK", type()).then("Locked", "OK", type("secret"));
        MainController.lock();
        a.done();
        assertEquals("Wrong master password.", messages.get(1));
        // After unlocking, the main panel is shown again.
        assertTrue(controller.mainPanel.isVisible());
        assertEquals("site password", master.open(sealed));

        master.lock();
        assertThrows(Exception.class, () -> master.open(sealed));
        // Unlock is case-sensitive, and a wrong old password makes change refuse while the
        // password stays set.
        assertFalse(master.unlock("Secret".toCharArray()));
        assertFalse(master.change("wrong".toCharArray(), null, master.getCipher()));
        assertTrue(master.isSet());
        // a start with a master password set asks for it before going on
        a = Dialogs.answer("Locked", "OK", type("secret"));
        // With a password set, start asks for it before going on.
        controller.start();
        a.done();
        assertEquals("site password", master.open(sealed));
        a = Dialogs.answer("Clear Master Password", "OK", type("secret")).then("Info", "OK", null);
        MainController.clearMasterPassword();
        a.done();
        assertFalse(master.isSet());
        // Clearing writes the site password back in plain text, and seal then returns its input
        // unchanged.
        assertEquals("site pw", AppState.getInstance().prefs.getProperty(stored));
        assertEquals("plain", master.seal("plain"));
        frame.dispose();
    }

    @Test
    void synchronizeQueuesWhatDiffers() throws Exception {
        Path src = Files.createDirectories(home.resolve("src")), dst = Files.createDirectories(home.resolve("dst"));
        for (Path dir : new Path[] {src, dst}) {
            Files.write(dir.resolve("same.txt"), "abc".getBytes());
            Files.createDirectories(dir.resolve("sub"));
        }
        Files.write(src.resolve("changed.txt"), "abc".getBytes());
        Files.write(dst.resolve("changed.txt"), "abcde".getBytes());
        Files.write(src.resolve("only.txt"), "x".getBytes());
        Files.write(dst.resolve("theirs.txt"), "x".getBytes());
        Files.write(src.resolve("sub/new.txt"), "x".getBytes());
        Files.createDirectories(src.resolve("newdir/deep"));
        Files.write(src.resolve("kind"), "x".getBytes());
        Files.createDirectories(dst.resolve("kind"));
        Files.write(src.resolve("skip.tmp"), "x".getBytes());
        // Filters are one pattern per line, so skip.tmp is left out of the comparison.
        AppState.getInstance().prefs.setProperty(GlobalOptions.FILTERS, "*.bak\n*.tmp");

        List<String> found = new ArrayList<>();
        // Each job is shown as its source relative to src and its target relative to dst, where an
        // empty target is dst itself.
        for (TransferJob job : FolderTools.differences(QueueEntry.fromFile(src.toFile()), QueueEntry.fromFile(dst.toFile()), null))
            found.add(src.relativize(job.file.getFile().toPath()) + " -> " + dst.relativize(job.target.getFile().toPath()));
        Collections.sort(found);
        // Equal same.txt and sub are skipped, as is theirs.txt, which is only in dst; a differing
        // size, a file against a folder, and entries missing from dst are queued, with newdir as
        // one job.
        assertEquals(Arrays.asList("changed.txt -> ", "kind -> ", "newdir -> ", "only.txt -> ", "sub/new.txt -> sub"), found);
    }

    @Test
    void globalOptionsAndFiltersTakeEffectAndAreSaved() throws Exception {
        JFrame frame = new JFrame();
        MainController controller = new MainController(frame, frame.getContentPane(), new ConnectionSettings());
        // The first spinner in the dialog is set to 5.
        Dialogs.Answer a = Dialogs.answer("Global Options", "OK", d -> all(d, JSpinner.class, new ArrayList<>()).get(0).setValue(5));
        controller.showGlobalOptions();
        a.done();
        // With five threads the thread tabs number six.
        assertEquals(6, AppState.getInstance().threadTabs.tabs.getTabCount());
        GlobalSettings.init();
        // Loading again from the saved files shows the count was stored.
        AppState.loadSettings();
        assertEquals(5, GlobalSettings.getInstance().getThreadCount());
        a = Dialogs.answer("Filters", "OK", d -> Dialogs.find(d, JTextArea.class, null).setText("*.tmp\n*.bak"));
        MainController.showFilters();
        a.done();
        AppState.loadSettings();
        assertTrue(GlobalOptions.isFiltered("a.bak"));
        assertFalse(GlobalOptions.isFiltered("a.txt"));
        // extra allowed hostnames: the applet (code base elsewhere) may then log in to 127.0.0.1
        AccountSettings site = new AccountSettings();
        site.host = "127.0.0.1";
        site.port = 1;
        AppState.getInstance().codeBaseHost = "codebase.invalid";
        try {
            SiteSession session = SiteSession.getSession(RemoteEntry.forSite(site, "/"), null);
            assertTrue(assertThrows(SessionException.class, session::login).getMessage().contains("may not connect"));
            a = Dialogs.answer("Extra Allowed Hostnames", "OK", d -> Dialogs.find(d, JTextArea.class, null).setText("127.0.0.1"));
            MainController.extraAllowedHostnames();
            a.done();
            assertFalse(assertThrows(SessionException.class, session::login).getMessage().contains("may not connect"));
        } finally {
            // Reset in finally, so a failure does not leave the host set for later tests.
            AppState.getInstance().codeBaseHost = null;
        }
        frame.dispose();
    }

    @Test
    void checkForUpdateFindsANewerVersionAndAboutShowsThisOne() throws Exception {
        // The update file holds a comment line and then a version one level above the running one,
        // read through a file URI.
        Path file = Files.write(home.resolve("version.txt"), Arrays.asList("# newest", ImageLoader.PRODUCE_VERSION + ".1"));
        AppState.getInstance().prefs.setProperty(GlobalOptions.UPDATE_URL, file.toUri().toString());
        // No declines the offer of the newer version.
        Dialogs.Answer a = Dialogs.answer("Confirm", "No", type());
        MainController.checkForUpdate();
        a.done();
        a = Dialogs.answer("About", "OK", type());
        MainController.showAbout();
        a.done();
        String v = ImageLoader.PRODUCE_VERSION;
        // The offer names the new version and then the running one in parentheses.
        assertTrue(messages.get(0).startsWith("A newer version is available: " + v + ".1 (" + v + ")."), messages.get(0));
        assertTrue(messages.get(1).startsWith("DalriNex " + v + " ("), messages.get(1));
    }

    @Test
    void identServerAnswersAndDiskReportListsSizes() throws Exception {
        int port;
        // A free loopback port is taken and released for the ident server to use.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        AppState.getInstance().prefs.setProperty(GlobalOptions.IDENT_PORT, "" + port);
        Dialogs.Answer a = Dialogs.answer("Info", "OK", type());
        MainController.startIdentServer();
        a.done();
        assertEquals("The ident server answers on port " + port, messages.get(0));
        try (Socket s = new Socket("127.0.0.1", port)) {
            // An ident query is a port pair; the answer echoes it with spaces around the comma and
            // adds USERID, UNIX and the user name.
            s.getOutputStream().write("6191, 23\r\n".getBytes());
            assertEquals("6191 , 23 : USERID : UNIX : " + System.getProperty("user.name"),
                new Scanner(s.getInputStream()).nextLine());
        }
        // Starting it again while it runs asks for confirmation, and Yes stops the server.
        a = Dialogs.answer("Confirm", "Yes", null);
        MainController.startIdentServer();
        a.done();
        assertNull(IdentServer.getRunning());

        JFrame frame = new JFrame();
        // Building the controller creates the active pane that the disk report reads.
        new MainController(frame, frame.getContentPane(), new ConnectionSettings());
        Path dir = Files.createDirectories(home.resolve("report/big"));
        Files.write(dir.resolve("a"), new byte[3000]);
        Files.write(dir.resolveSibling("small.txt"), new byte[10]);
        // The report covers the pane's current folder, set here to report.
        AppState.getInstance().getActivePane().currentDir = QueueEntry.fromFile(dir.getParent().toFile());
        List<String> rows = new ArrayList<>();
        a = Dialogs.answer("Disk Report", "OK", d -> {
            JTable table = Dialogs.find(d, JTable.class, null);
            for (int i = 0; i < table.getRowCount(); i++)
                rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1));
        });
        MainController.showDiskReport();
        a.done();
        // Folders end in a slash and the last row is the total, 3000 plus 10 gives 3010 bytes.
        assertEquals(Arrays.asList("big/ " + DialogUtil.formatSize(3000), "small.txt 10 B",
            "Total " + dir.getParent() + " " + DialogUtil.formatSize(3010)), rows);
        frame.dispose();
    }
}
