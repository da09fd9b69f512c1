/*
 * Tests the desktop start, the applet start, command-line parsing and settings loading against
 * real windows and a throwaway home folder. Before each test, AppPaths is pointed at a fresh
 * temporary folder and GlobalSettings and AppState are initialized again, so no singleton state
 * carries over from one test to the next. laterSteps replays what main does once the expiry check
 * has passed, and most window tests go through it. The expiry check itself runs main in a child
 * JVM, because main ends with an exit. The test then judges the child by its exit code and
 * captured output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.httpclient.protocol.Protocol;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalrinex.ui.MainFrameWindow;
import dalrinex.ui.MainJApplet;

/** The desktop start, its expiry check, the command-line site, the edition, the applet. */
class StartTest {
    /**
     * A new temporary home for each test; freshState and several assertions read and write files
     * under it.
     */
    @TempDir
    Path home;

    /**
     * AppPaths.folder is set before the two init calls, so that each test gets its own folder and
     * starts from freshly initialized settings and state.
     */
    @BeforeEach
    void freshState() {
        AppPaths.folder = home.toFile();
        GlobalSettings.init();
        AppState.init();
    }

    /** What main does after the expiry check. */
    static MainFrameWindow laterSteps(ConnectionSettings settings, String queueFile) throws Exception {
        // The window is built and shown before the controller starts, and the startup tasks run
        // last, after the queue decision below.
        MainFrameWindow f = new MainFrameWindow(settings);
        f.setVisible(true);
        AppState.getInstance().controller.start();
        // A queue file is a pro-only feature. With no key that grants the pro edition, the notice
        // must be shown instead of loading the queue, so the test fails at once if the edition is
        // pro.
        if (queueFile != null) {
            if (AppState.getInstance().proEdition)
                fail("no key makes the pro edition");
            AppState.getInstance().showProOnlyNotice();
        } else {
            // With no queue file, the saved queue is restored, passing false.
            AppState.getInstance().controller.mainPanel.queuePanel.restoreQueue(false);
        }
        StartupTasks.run();
        return f;
    }

    /**
     * Walks a menu item and, recursively, every submenu, adding the Action class of each item that
     * has one. Components that are not JMenuItems, such as separators, are skipped.
     */
    static void collect(JMenuItem item, Set<Class<?>> actions) {
        if (item.getAction() != null)
            actions.add(item.getAction().getClass());
        if (item instanceof JMenu)
            for (Component c : ((JMenu) item).getMenuComponents())
                if (c instanceof JMenuItem)
                    collect((JMenuItem) c, actions);
    }

    @Test
    void desktopStartBehindTheExpiryCheckShowsTheWindow() throws Exception {
        AppPaths.init();
        // The password is changed from its stored value, so the keystores made below are known to
        // use the password given here.
        String password = GlobalSettings.getInstance().keystorePassword + "changeit";
        GlobalSettings.getInstance().keystorePassword = password;
        File jsse = AppPaths.getKeystoreFile(true), firefox = AppPaths.getKeystoreFile(false);
        // delete returns true only for files that existed, so this also proves that the two calls
        // above produced both files. The calls on the next line must then make them again.
        assertTrue(jsse.delete() && firefox.delete(), "missing keystores are made again");
        KeystoreSet keys = new KeystoreSet(AppPaths.getKeystoreFile(false).toURL(), password,
                AppPaths.getKeystoreFile(true).toURL(), password);
        // The keystore set is registered as the https socket factory. assertSame then checks that
        // httpclient hands back that same object rather than a copy.
        Protocol.registerProtocol("https", new Protocol("https", keys, 443));
        assertSame(keys, Protocol.getProtocol("https").getSocketFactory());
        AppState.loadResources();
        AppState.loadSettings();
        // A value other than the default, so that the settings file written at shutdown can be
        // shown to hold it.
        GlobalSettings.getInstance().threadCount = 3;

        MainFrameWindow f = laterSteps(new ConnectionSettings(), null);
        MainController c = f.controller;
        assertSame(c, AppState.getInstance().controller);
        Set<Class<?>> inMenus = new HashSet<>();
        JMenuBar bar = f.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            collect(bar.getMenu(i), inMenus);
        // Each expected action class is removed from the collected set, so remove returns false
        // and the assertion fails for any class missing from the menus. Extra actions left in the
        // set are not checked.
        for (Class<?> a : List.of(CommitBookmarksAction.class, ToggleQuickConnectBarAction.class,
                UnselectAllAction.class, RetrieveBookmarksAction.class, ToggleCommandLineAction.class,
                TransferLogsAction.class, LaunchServerAction.class, InvertSelectionAction.class,
                ToggleSpeedMonitorAction.class, NewWindowAction.class, SupportAction.class,
                ToggleQueuePanelAction.class, ImportBookmarksAction.class, AddBatchDownloadAction.class,
                VerifyCrcChecksumsAction.class, ClearMasterPasswordAction.class, ExtraAllowedHostnamesAction.class,
                LockWindowAction.class, SelectAllAction.class, ChangeMasterPasswordAction.class,
                GlobalOptionsAction.class, CreateCrcChecksumsAction.class, QueuePanelLeftAction.class,
                EditMimeTypesAction.class, AboutAction.class, QueuePanelBottomAction.class, EditFiltersAction.class,
                ConfigWebStartAction.class, ClearCacheAction.class, SetMasterPasswordAction.class, ExitAction.class,
                CipherSettingsAction.class, FeedbackAction.class, ToggleMemoryMonitorAction.class,
                IdentServerAction.class, ExportBookmarksAction.class, CheckForUpdateAction.class,
                HelpContentsAction.class, ShowRawDirectoryAction.class, DiskReportAction.class,
                SynchronizeDirectoriesAction.class))
            assertTrue(inMenus.remove(a), a + " in the menu bar");
        // The first tab on the left holds the local pane, the first on the right the remote pane,
        // and the left panel starts as the active one.
        assertInstanceOf(LocalPane.class, ((FilePanel) c.leftTabs.getComponentAt(0)).pane);
        assertInstanceOf(RemotePane.class, ((FilePanel) c.rightTabs.getComponentAt(0)).pane);
        assertSame(c.leftTabs.getComponentAt(0), AppState.getInstance().activePanel);
        assertTrue(SwingUtilities.isDescendingFrom(AppState.getInstance().mainPane, f));
        assertTrue(SwingUtilities.isDescendingFrom(c.mainPanel.queuePanel, f));

        // The first item of the third menu is the quick-connect toggle. It is clicked on the event
        // thread and waited for, so the bar has been hidden by the time of the next assertion,
        // which also shows that it started visible.
        JCheckBoxMenuItem quickConnect = (JCheckBoxMenuItem) bar.getMenu(2).getItem(0);
        SwingUtilities.invokeAndWait(quickConnect::doClick);
        assertFalse(c.quickConnectBar.isVisible());

        // Shutdown clears the running flag and writes the settings file, which must then hold both
        // threadCount=3 and the current version.
        c.shutdown();
        assertFalse(AppState.getInstance().running);
        String stored = Files.readString(AppPaths.getSettingsFile().toPath());
        assertTrue(stored.contains("threadCount=3") && stored.contains("version=" + AppState.getInstance().version));
        f.dispose();
    }

    /** The start adds to the shown window on the event thread only (it added tabs while they painted). */
    @Test
    void startChangesTheShownWindowOnTheEventThread() throws Exception {
        // A Vector, because the listener can be called from threads other than the test's.
        List<AWTEvent> offThread = new Vector<>();
        AWTEventListener l = e -> {
            // The mask below lets only container events through, so the cast holds. Only events on
            // a showing container that arrive off the event thread are recorded.
            if (!SwingUtilities.isEventDispatchThread() && ((ContainerEvent) e).getContainer().isShowing())
                offThread.add(e);
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.CONTAINER_EVENT_MASK);
        laterSteps(new ConnectionSettings(), null).dispose();
        Toolkit.getDefaultToolkit().removeAWTEventListener(l);
        // Comparing with an empty list, rather than asserting isEmpty, prints the offending events
        // when the test fails.
        assertEquals(List.of(), offThread);
    }

    /** View > Queue off, then on: the queue panel comes back at its width. */
    @Test
    void queuePanelShownAgainHasItsWidth() throws Exception {
        MainFrameWindow f = laterSteps(new ConnectionSettings(), null);
        QueuePanel q = f.controller.mainPanel.queuePanel;
        // The third item of the third menu is the queue-panel toggle.
        JMenuItem queue = f.getJMenuBar().getMenu(2).getItem(2);
        // Waiting for a laid-out width first, since comparing against a width of 0 would prove
        // nothing.
        Dialogs.waitFor(() -> q.getWidth() > 0);
        int[] width = new int[1];
        // Both toggles and each validate run in one event-thread task, so the width is measured,
        // hidden, shown and laid out again with no other event in between.
        SwingUtilities.invokeAndWait(() -> {
            f.validate();
            width[0] = q.getWidth();
            queue.doClick();
            f.validate();
            queue.doClick();
            f.validate();
        });
        assertEquals(width[0], q.getWidth());
        f.dispose();
    }

    /** The expiry check stays in force: main (in a child JVM) shows the dialog and exits with 0. */
    @Test
    void expiredBuildShowsTheDialogAndExits() throws Exception {
        // The child JVM needs the same classes as this one. java.class.path is extended with the
        // URLs of the test's class loader when that loader is a URLClassLoader, and each file: URL
        // is turned into a path by way of its URI.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (getClass().getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) getClass().getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        // The child gets the temporary folder as user.home, and its stdout and stderr both go to
        // out.txt, so every assertion below can print the whole output.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", cp.toString(), ExpiredRun.class.getName()).redirectErrorStream(true)
                .redirectOutput(home.resolve("out.txt").toFile()).start();
        // The child is waited for at most 60 seconds and then killed whatever its state. A hang
        // therefore shows up as ended being false, together with the output so far.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        String out = Files.readString(home.resolve("out.txt"));
        assertTrue(ended, out);
        assertEquals(0, p.exitValue(), out);
        // The shutdown hook prints the title of the dialog that was answered, so this line proves
        // the dialog titled New version available was shown and then closed.
        assertTrue(out.contains("answered: New version available"), out);
        assertFalse(out.contains("Failed to load cert files"), out);
        // The child also made the JSSE keystore under .dalrinex in its home folder.
        assertTrue(new File(home.toFile(), ".dalrinex/jssecacerts").isFile());
    }

    public static class ExpiredRun {
        public static void main(String[] args) {
            // The answer is set up before main runs, with the translated close button and no title
            // given. The hook runs when the JVM exits, after main has closed the dialog, and
            // prints that dialog's title.
            Dialogs.Answer closed = Dialogs.answer(null, resources.bundle.StringUtil.tran("close"), null);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("answered: " + closed.dialog.getTitle())));
            MainFrameWindow.main(new String[] {"-n"});
        }
    }

    @Test
    void commandLineSiteReachesTheWindow() throws Exception {
        MainFrameWindow.initCommandOptions();
        CommandLine args = new PosixParser().parse(MainFrameWindow.commandOptions, new String[] {
                "-o", "127.0.0.1", "-p", "2121", "-u", "bob", "-w", "pw", "-m", "/pub", "-t", "FTPS/TLS", "-a", "acct",
                "-q", "proxy", "-r", "8080", "-x", "pu", "-z", "pp", "-y", "HTTP", "-d", "dom"});
        String[] fields = ("o host p port u user w pass m remotePath t protocol a account q proxyHost r proxyPort"
                + " x proxyUser z proxyPass y proxyType d proxyDomain").split(" ");
        ConnectionSettings settings = new ConnectionSettings();
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(args.hasOption(fields[i]), fields[i]);
            ConnectionSettings.class.getField(fields[i + 1]).set(settings, args.getOptionValue(fields[i]));
        }
        // A settings object that has a host becomes its own startup site, and its host and
        // protocol fill the window's fields.
        MainFrameWindow f = new MainFrameWindow(settings);
        assertSame(settings, settings.startupSite);
        assertEquals("127.0.0.1", f.controller.hostField.getText());
        assertEquals("FTPS/TLS", f.controller.protocolBox.getSelectedItem());
        f.dispose();
        // Without a host, the window leaves startupSite null.
        ConnectionSettings none = new ConnectionSettings();
        new MainFrameWindow(none).dispose();
        assertNull(none.startupSite, "no host, no startup site");
    }

    @Test
    void keyIsStoredButTheQueueFileShowsTheProOnlyNotice() throws Exception {
        MainFrameWindow.initCommandOptions();
        CommandLine args = new PosixParser().parse(MainFrameWindow.commandOptions,
                new String[] {"-k", "ABC-123", "-l", "queue.xml"});
        // The -k value is stored as the license key, the way main would store it.
        AppState.getInstance().licenseKey = args.getOptionValue("k");
        Dialogs.Answer notice = Dialogs.answer("Info", "OK", null);
        // joinValues turns the -l values into the single queue-file argument, which sends
        // laterSteps down the pro-only branch.
        MainFrameWindow f = laterSteps(new ConnectionSettings(), ArgumentUtil.joinValues(args.getOptionValues("l")));
        assertEquals("ABC-123", AppState.getInstance().licenseKey);
        // The key is kept, yet the key alone does not make the edition pro.
        assertFalse(AppState.getInstance().proEdition);
        notice.done();
        f.dispose();
    }

    @Test
    void appletStartsFromPageParametersAndShutsDown() throws Exception {
        // The page parameters read by init: user, key and protocol.
        Map<String, String> params = Map.of("user", "alice", "key", "K1", "protocol", "SFTP/SSH");
        URL codeBase = new URL("file:/opt/dalrinex/");
        AppletStub stub = new AppletStub() {
            public boolean isActive() { return true; }
            // The document base is the same file: URL as the code base.
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        };
        MainJApplet applet = new MainJApplet();
        applet.setStub(stub);
        // init runs on the event thread and is waited for, so the controller and fields can be
        // read right away.
        SwingUtilities.invokeAndWait(applet::init);
        MainController c = applet.controller;
        assertSame(c, AppState.getInstance().controller);
        assertEquals("K1", AppState.getInstance().licenseKey);
        // a file: code base (javaws, README) is this machine
        assertTrue(GlobalOptions.isHostAllowed("127.0.0.1") && GlobalOptions.isHostAllowed("localhost"));
        assertFalse(GlobalOptions.isHostAllowed("other.example"));
        assertEquals("alice", c.userField.getText());
        assertEquals("SFTP/SSH", c.protocolBox.getSelectedItem());
        assertNotNull(applet.getJMenuBar());
        // destroy clears the running flag and stops both timers, and the settings file is written
        // by then.
        applet.destroy();
        assertFalse(AppState.getInstance().running);
        // a repeating timer left running keeps the event thread, and javaws's process, alive
        assertFalse(c.mainPanel.queuePanel.timer.isRunning() || AppState.getInstance().statsPanel.timer.isRunning());
        assertTrue(AppPaths.getSettingsFile().isFile());

        // a start that fails (its folder cannot be made) says so: the applet's console is not seen
        AppPaths.folder = Files.writeString(home.resolve("taken"), "").toFile();
        MainJApplet failing = new MainJApplet();
        failing.setStub(stub);
        Dialogs.Answer shown = Dialogs.answer("Error", "OK", null);
        SwingUtilities.invokeAndWait(failing::init);
        shown.done();
    }

    @Test
    void badSettingsAndUnmakeableKeystoresKeepTheDefaults() throws Exception {
        // threadCount=many is not a number, so the default 2 is kept, while the valid
        // sidePosition=2 line is still applied.
        Files.writeString(AppPaths.getSettingsFile().toPath(), "threadCount=many\nsidePosition=2\n");
        AppState.loadSettings();
        assertEquals(2, GlobalSettings.getInstance().threadCount);
        assertEquals(2, GlobalSettings.getInstance().sidePosition);
        // G is not a hex digit, so the escape is malformed. The whole file is then not applied:
        // sidePosition stays at the default 1 even though the file sets 3.
        Files.writeString(AppPaths.getSettingsFile().toPath(), "sidePosition=3\nencoding=\\u12G4\n");
        // Resets sidePosition to its default, so the 2 from the load above cannot be mistaken for
        // the default.
        GlobalSettings.init();
        AppState.loadSettings();
        assertEquals(1, GlobalSettings.getInstance().sidePosition);

        // A directory sits where the keystore file would go, so getKeystoreFile(false) gives null
        // instead of a keystore.
        assertTrue(new File(home.toFile(), "keystore.jks").mkdir());
        assertNull(AppPaths.getKeystoreFile(false), "main then says: Failed to load cert files");
    }
}
