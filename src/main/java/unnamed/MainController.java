package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Controller of the main window (a JFrame) or of the applet: builds the window content in
 * contentPane and carries out the main menu's commands. Its actions and listeners (ExitAction,
 * SideTabSelector and the others it creates) each call one method here. It registers itself and its window in
 * AppState.
 */
public class MainController {
    private static Log log = LogFactory.getLog(MainController.class);

    public JTabbedPane leftTabs = new JTabbedPane();
    public JTabbedPane rightTabs = new JTabbedPane();
    public MainPanel mainPanel = new MainPanel();
    private final Container owner;
    private final Container contentPane;
    private final ThreadTabsPanel threadTabs;
    private final JSplitPane fileSplit;
    private final RemotePane remotePane;
    private final FileTabChangeListener tabListener = new FileTabChangeListener(this);
    private boolean logDividerPlaced;
    final JToolBar quickConnectBar = new JToolBar(StringUtil.tran("Quick Connect"));
    final JToolBar commandLineBar = new JToolBar(StringUtil.tran("Command Line"));
    final JComboBox<String> protocolBox = new JComboBox<>(AccountSettings.PROTOCOLS);
    final JTextField hostField = new JTextField(14);
    final JTextField portField = new JTextField(4);
    final JTextField userField = new JTextField(8);
    final JPasswordField passField = new JPasswordField(8);
    final JTextField commandField = new JTextField(30);

    /**
     * owner: the JFrame (it becomes AppState.mainFrame) or the applet; contentPane: where the
     * window content goes. The site in settings (if it names a host) becomes its startupSite and
     * fills the quick-connect bar.
     */
    public MainController(Container owner, Container contentPane, ConnectionSettings settings) {
        this.owner = owner;
        this.contentPane = contentPane;
        AppState app = AppState.getInstance();
        app.controller = this;
        if (owner instanceof JFrame)
            app.mainFrame = (JFrame) owner;
        app.ownerFrame = JOptionPane.getFrameForComponent(owner);
        if (settings.host != null)
            settings.startupSite = settings;

        LocalPane localPane = new LocalPane(new FileComparator());
        remotePane = new RemotePane(new FileComparator());
        FilePanel localPanel = new FilePanel(localPane);
        FilePanel remotePanel = new FilePanel(remotePane);
        leftTabs.addTab(StringUtil.tran("Local"), localPanel);
        rightTabs.addTab(StringUtil.tran("Remote"), remotePanel);
        app.localPanel = localPanel;
        app.remotePanel = remotePanel;
        app.setActivePane(localPane);
        bindTabKeys(leftTabs, true);
        bindTabKeys(rightTabs, false);
        leftTabs.addChangeListener(tabListener);
        rightTabs.addChangeListener(tabListener);

        threadTabs = new ThreadTabsPanel(app.mainFrame);
        fileSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftTabs, rightTabs);
        fileSplit.setResizeWeight(0.5);
        JSplitPane logSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, threadTabs, mainPanel.queuePanel);
        logSplit.setResizeWeight(0.5);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fileSplit, logSplit);
        split.setResizeWeight(0.7);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(split, BorderLayout.CENTER);

        if (settings.protocol != null)
            protocolBox.setSelectedItem(settings.protocol);
        hostField.setText(settings.host);
        portField.setText(settings.port);
        userField.setText(settings.user);
        JButton connect = new JButton(StringUtil.tran("Connect"));
        connect.addActionListener(e -> quickConnect());
        quickConnectBar.add(protocolBox);
        addField(quickConnectBar, "Host", hostField);
        addField(quickConnectBar, "Port", portField);
        addField(quickConnectBar, "User", userField);
        addField(quickConnectBar, "Password", passField);
        quickConnectBar.add(connect);
        addField(commandLineBar, "Command", commandField);
        commandField.addActionListener(e -> sendCommand());
        JPanel bars = new JPanel();
        bars.setLayout(new BoxLayout(bars, BoxLayout.Y_AXIS));
        bars.add(quickConnectBar);
        bars.add(commandLineBar);

        contentPane.setLayout(new BorderLayout());
        contentPane.add(bars, BorderLayout.NORTH);
        contentPane.add(mainPanel, BorderLayout.CENTER);
        contentPane.addComponentListener(new ContentResizeListener(this));
        if (owner instanceof RootPaneContainer)
            ((RootPaneContainer) owner).getRootPane().setJMenuBar(createMenuBar());
        if (owner instanceof JFrame) {
            JFrame frame = (JFrame) owner;
            frame.setTitle(app.appName + " " + ImageLoader.PRODUCE_VERSION);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new MainWindowCloseListener(this));
            frame.setSize(1000, 700);
        }
    }

    private static void addField(JToolBar bar, String label, JTextField field) {
        bar.add(new JLabel(" " + StringUtil.tran(label) + " "));
        bar.add(field);
    }

    /** Alt+1 .. Alt+9 select that tab of the side (through SideTabSelector). */
    private void bindTabKeys(JTabbedPane tabs, boolean left) {
        TabSelector selector = new SideTabSelector(this, left);
        for (int i = 0; i < 9; i++) {
            String name = "select_tab_" + i;
            tabs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, InputEvent.ALT_DOWN_MASK), name);
            tabs.getActionMap().put(name, new TabKey(tabs, selector, i));
        }
    }

    /** Selects tab index of tabs, if there is one. */
    private static class TabKey extends AbstractAction {
        private final JTabbedPane tabs;
        private final TabSelector selector;
        private final int index;

        TabKey(JTabbedPane tabs, TabSelector selector, int index) {
            this.tabs = tabs;
            this.selector = selector;
            this.index = index;
        }

        public void actionPerformed(ActionEvent e) {
            if (index < tabs.getTabCount())
                selector.selectTab(index);
        }
    }

    /** The main menu: every main-menu action, grouped. */
    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = menu(bar, "File", new NewWindowAction(this), new LaunchServerAction(this),
                new ConfigWebStartAction(this), null, new LockWindowAction(this), null);
        file.add(new ExitAction(this));
        menu(bar, "Edit", new SelectAllAction(this), new UnselectAllAction(this), new InvertSelectionAction(this));
        JMenu view = menu(bar, "View");
        check(view, new ToggleQuickConnectBarAction(this), true);
        check(view, new ToggleCommandLineAction(this), true);
        check(view, new ToggleQueuePanelAction(this), true);
        JMenu queue = new JMenu(StringUtil.tran("Queue Panel"));
        check(queue, new QueuePanelLeftAction(this), false);
        check(queue, new QueuePanelBottomAction(this), true);
        view.add(queue);
        JMenu monitors = new JMenu(StringUtil.tran("Monitors"));
        check(monitors, new ToggleSpeedMonitorAction(this), false);
        check(monitors, new ToggleMemoryMonitorAction(this), false);
        view.add(monitors);
        view.addSeparator();
        view.add(new ShowRawDirectoryAction(this));
        menu(bar, "Bookmarks", new ImportBookmarksAction(this), new ExportBookmarksAction(this), null,
                new CommitBookmarksAction(this), new RetrieveBookmarksAction(this));
        menu(bar, "Tools", new AddBatchDownloadAction(this), new TransferLogsAction(this), new SynchronizeDirectoriesAction(this),
                null, new CreateCrcChecksumsAction(this), new VerifyCrcChecksumsAction(this), new DiskReportAction(this), null,
                new IdentServerAction(this), new ClearCacheAction(this));
        JMenu options = menu(bar, "Options", new GlobalOptionsAction(this), new EditMimeTypesAction(this),
                new EditFiltersAction(this), new ExtraAllowedHostnamesAction(this), new CipherSettingsAction(this), null);
        JMenu master = new JMenu(StringUtil.tran("Master Password"));
        master.add(new SetMasterPasswordAction(this));
        master.add(new ChangeMasterPasswordAction(this));
        master.add(new ClearMasterPasswordAction(this));
        options.add(master);
        menu(bar, "Help", new HelpContentsAction(this), new SupportAction(this), new FeedbackAction(this),
                new CheckForUpdateAction(this), null, new AboutAction(this));
        return bar;
    }

    /** A menu of the actions; null stands for a separator. */
    private static JMenu menu(JMenuBar bar, String name, Action... actions) {
        JMenu menu = new JMenu(StringUtil.tran(name));
        for (Action action : actions) {
            if (action == null)
                menu.addSeparator();
            else
                menu.add(action);
        }
        bar.add(menu);
        return menu;
    }

    /** A check box item: its action reads the item's state. */
    private static void check(JMenu menu, Action action, boolean selected) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        item.setSelected(selected);
        menu.add(item);
    }

    /** Opens the site typed into the quick-connect bar. */
    void quickConnect() {
        ConnectionSettings site = new ConnectionSettings();
        site.protocol = (String) protocolBox.getSelectedItem();
        site.host = hostField.getText().trim();
        site.port = portField.getText().trim().isEmpty() ? null : portField.getText().trim();
        site.user = userField.getText().trim();
        site.pass = new String(passField.getPassword());
        if (site.host.isEmpty()) {
            AppState.getInstance().getNotifier(null).showError(StringUtil.tran("Enter a host name."));
            return;
        }
        site.startupSite = site;
        MenuTools.run(() -> openSite(site));
    }

    /** Sends the command line to the active remote pane's server. */
    void sendCommand() {
        RemotePane pane = AppState.getRemotePane();
        if (pane == null)
            pane = remotePane;
        pane.model.sendRawCommand(commandField.getText(), true);
        commandField.setText("");
    }

    /**
     * The window content below the menu and tool bars.
     */
    public static class MainPanel extends JPanel {
        public QueuePanel queuePanel = new QueuePanel();
    }

    /**
     * Runs after the window is shown: the thread tabs get their threads and the local panel
     * becomes the active one (FileTabChangeListener), which lists its folder. With a master password
     * set, the window stays locked until it is given. Runs on the event thread, which already
     * paints the shown window.
     */
    public void start() throws Exception {
        onEventThread(() -> {
            threadTabs.refreshThreadTabs();
            tabListener.stateChanged(new ChangeEvent(leftTabs));
            // the saved site passwords open only with the master password
            if (MasterPassword.getInstance().isSet())
                MenuTools.lock();
        });
    }

    /**
     * Runs the window work on the event thread and waits for it (at once when called there, as from
     * the applet's init); its failure is thrown here.
     */
    public static void onEventThread(MenuTools.Task work) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
            return;
        }
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /** Ends the program's work: sessions are closed, the repeating timers stopped and the settings saved. */
    public void shutdown() throws IOException {
        AppState.getInstance().running = false;
        for (JTabbedPane tabs : new JTabbedPane[] {leftTabs, rightTabs}) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                Component tab = tabs.getComponentAt(i);
                if (tab instanceof FilePanel && ((FilePanel) tab).pane instanceof RemotePane) {
                    RemotePane pane = (RemotePane) ((FilePanel) tab).pane;
                    pane.model.disconnect(pane, (RemoteEntry) pane.currentDir);
                }
            }
        }
        UiPreferences.getInstance().dividerLocation = threadTabs.getDividerLocation();
        // repeating timers would keep the event thread, and so the applet's process, alive
        mainPanel.queuePanel.timer.stop();
        threadTabs.statsPanel.timer.stop();
        mainPanel.queuePanel.saveQueue();
        AppState.saveSettings();
    }

    /**
     * Called when startup failed (main printed the cause): says so, and ends the program unless
     * the main window is already showing.
     */
    public static void handleStartupFailure() {
        StatusDisplay.getInstance().close();
        AppState.getInstance().getNotifier(null).showError(
                StringUtil.tran("DalriNex could not start completely; the console output shows why."));
        JFrame frame = AppState.getInstance().mainFrame;
        if (frame == null || !frame.isShowing())
            System.exit(1);
    }

    /**
     * Follows a resize of the window: the two file panes share the width evenly again. The log's
     * divider is placed once its width is known (before that, half of it is 0).
     */
    public void updateLayout() {
        fileSplit.setDividerLocation(0.5);
        if (!logDividerPlaced && threadTabs.getWidth() > 0) {
            logDividerPlaced = true;
            threadTabs.setSidePosition(GlobalSettings.getInstance().sidePosition);
        }
    }

    /**
     * Selects the panel's tab; the tabs' change listener (FileTabChangeListener) then makes it the
     * active panel.
     */
    public void activatePanel(FilePanel panel, boolean left) {
        (left ? leftTabs : rightTabs).setSelectedComponent(panel);
    }

    private static JTable activeTable() {
        FilePane pane = AppState.getInstance().getActivePane();
        return pane == null ? null : pane.fileTable;
    }

    public static void selectAll() {
        JTable table = activeTable();
        if (table != null)
            table.selectAll();
    }

    public static void unselectAll() {
        JTable table = activeTable();
        if (table != null)
            table.clearSelection();
    }

    public static void invertSelection() {
        JTable table = activeTable();
        if (table == null)
            return;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.isRowSelected(i))
                table.removeRowSelectionInterval(i, i);
            else
                table.addRowSelectionInterval(i, i);
        }
    }

    /** Opens the site given on the command line or the applet page (on the event thread). */
    public static void openSite(Object site) throws Exception {
        onEventThread(() -> openSiteNow(site));
    }

    private static void openSiteNow(Object site) {
        AccountSettings account = site instanceof AccountSettings ? (AccountSettings) site
                : ((ConnectionSettings) site).toAccount();
        AppState app = AppState.getInstance();
        RemotePane pane = AppState.getRemotePane();
        if (pane == null && app.remotePanel != null)
            pane = (RemotePane) app.remotePanel.pane;
        if (pane == null) {
            app.sessionDialog.connect(false, null, account, null);
            return;
        }
        pane.activate();
        pane.connectTo(account, false);
    }

    public static void addBatchDownload() {
        AppState.getInstance().controller.mainPanel.queuePanel.addBatchDownload();
    }

    public static void changeMasterPassword() {
        MenuTools.changeMasterPassword(false);
    }

    public static void checkForUpdate() {
        MenuTools.checkForUpdate();
    }

    /** Drops every stored directory listing, then lists the active local and remote folders again. */
    public static void clearCache() {
        FileCache.getInstance().clear();
        AppState app = AppState.getInstance();
        for (FilePanel panel : new FilePanel[] {app.localPanel, app.remotePanel}) {
            if (panel != null)
                panel.refresh();
        }
    }

    public static void clearMasterPassword() {
        MenuTools.changeMasterPassword(true);
    }

    public static void commitBookmarks() {
        MenuTools.shareBookmarks(true);
    }

    public static void configWebStart() {
        MenuTools.javaws("-viewer");
    }

    /**
     * Writes the CRC checksums of the files selected in the active local pane into a file of its
     * folder, named by the user (asks before overwriting).
     */
    public static void createCrcChecksums() {
        LocalPane pane = activeBrowser();
        if (pane == null)
            return;
        JFrame frame = AppState.getInstance().mainFrame;
        String name = JOptionPane.showInputDialog(frame, StringUtil.tran("Checksum file name") + ":",
                pane.currentDir.getName() + ".sfv");
        if (name == null || name.trim().length() == 0)
            return;
        QueueEntry target = QueueEntry.findChild(pane.currentDir, name.trim());
        if (target.exists() && !MenuTools.confirm(StringUtil.tran("Overwrite") + " " + target.getName() + "?"))
            return;
        pane.model.writeChecksums(target, pane.getSelectedEntries());
    }

    /** The active pane when it is a local one with a selection; else null, after telling the user. */
    private static LocalPane activeBrowser() {
        FilePane pane = AppState.getInstance().getActivePane();
        if (pane instanceof LocalPane && !pane.getSelectedEntries().isEmpty())
            return (LocalPane) pane;
        AppState.getInstance().getNotifier(null).showError(StringUtil.tran("Select files in a local pane first."));
        return null;
    }

    public static void editMimeTypes() {
        MenuTools.run(() -> GlobalOptions.editList(GlobalOptions.MIME_TYPES, StringUtil.tran("MIME Types")));
    }

    public static void exportBookmarks() {
        MenuTools.transferBookmarks(false);
    }

    public static void extraAllowedHostnames() {
        MenuTools.run(() -> GlobalOptions.editList(GlobalOptions.ALLOWED_HOSTS,
                StringUtil.tran("Extra Allowed Hostnames")));
    }

    public static void importBookmarks() {
        MenuTools.transferBookmarks(true);
    }

    public static void launchFtpServer() {
        MenuTools.javaws(AppState.getInstance().serverJnlpUrl);
    }

    public static void lock() {
        MenuTools.lock();
    }

    public static void newWindow() {
        MenuTools.javaws(AppState.getInstance().clientJnlpUrl);
    }

    public static void openFeedback() {
        MenuTools.browse("forum/");
    }

    public static void retrieveBookmarks() {
        MenuTools.shareBookmarks(false);
    }

    public static void showAbout() {
        MenuTools.about();
    }

    public static void showCipherSettings() {
        MenuTools.cipherSettings();
    }

    public static void showDiskReport() {
        MenuTools.diskReport();
    }

    public static void showFilters() {
        MenuTools.run(() -> GlobalOptions.editList(GlobalOptions.FILTERS,
                StringUtil.tran("Filters (names left out, e.g. *.tmp)")));
    }

    public static void showHelp() {
        MenuTools.browse("help/");
    }

    public static void showSupport() {
        MenuTools.browse("support/");
    }

    public static void startIdentServer() {
        IdentServer running = IdentServer.getRunning();
        MenuTools.run(() -> {
            if (running == null)
                MenuTools.info(StringUtil.tran("The ident server answers on port") + " "
                        + IdentServer.start(Integer.parseInt(GlobalOptions.get(GlobalOptions.IDENT_PORT))).getPort());
            else if (MenuTools.confirm(StringUtil.tran("The ident server answers on port") + " " + running.getPort()
                    + ". " + StringUtil.tran("Stop it?")))
                IdentServer.stop();
        });
    }

    public static void synchronizeDirectories() {
        MenuTools.synchronize();
    }

    public static void transferLogs() {
        MenuTools.run(QueuePanel::showTransferLog);
    }

    /** Verifies the checksum files selected in the active local pane. */
    public static void verifyCrcChecksums() {
        LocalPane pane = activeBrowser();
        if (pane == null)
            return;
        java.util.List<QueueEntry> files = pane.getSelectedEntries();
        files.removeIf(QueueEntry::isDirectory);
        pane.model.verifyChecksums(files);
    }

    public static void setQueuePanelLeft(boolean left) {
        QueuePanel panel = AppState.getInstance().controller.mainPanel.queuePanel;
        panel.left = left;
        panel.place();
    }

    /** Hides or shows the queue panel; shown again, it gets back the width (divider place) it had. */
    public static void setQueueVisible(boolean visible) {
        QueuePanel panel = AppState.getInstance().controller.mainPanel.queuePanel;
        JSplitPane split = (JSplitPane) panel.getParent();
        boolean shown = panel.isVisible();
        if (shown && !visible)
            split.setLastDividerLocation(split.getDividerLocation());
        panel.setVisible(visible);
        if (!shown && visible)
            split.setDividerLocation(split.getLastDividerLocation());
        panel.getParent().revalidate();
    }

    /** Exit and closing the window: shutdown(), then the program ends. */
    public void exitApp() {
        try {
            shutdown();
        } catch (IOException e) {
            log.error("Settings not saved", e);
            AppState.getInstance().getNotifier(null).showError(StringUtil.tran("The settings could not be saved.")
                    + " " + e.getMessage());
        }
        if (owner instanceof Window)
            ((Window) owner).dispose();
        System.exit(0);
    }

    public void setCommandLineVisible(boolean visible) {
        commandLineBar.setVisible(visible);
        contentPane.revalidate();
    }

    public void setMasterPassword() {
        MenuTools.changeMasterPassword(false);
    }

    public void setMemoryMonitor(boolean visible) {
        AppState.getInstance().statsPanel.memory.setVisible(visible);
    }

    public void setQueuePanelBottom(boolean bottom) {
        mainPanel.queuePanel.bottom = bottom;
        mainPanel.queuePanel.place();
    }

    public void setQuickConnectBarVisible(boolean visible) {
        quickConnectBar.setVisible(visible);
        contentPane.revalidate();
    }

    public void setSpeedMonitor(boolean visible) {
        AppState.getInstance().statsPanel.speed.setVisible(visible);
    }

    public void showGlobalOptions() {
        MenuTools.run(GlobalOptions::show);
    }
}
