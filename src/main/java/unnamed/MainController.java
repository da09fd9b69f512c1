package unnamed;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Controller of the main window (a JFrame) or of the applet: builds the window content in
 * contentPane and carries out the main menu's commands. The MainController$n classes are its
 * actions and listeners, each calling one method here. It registers itself and its window in
 * AppState.
 */
public class MainController {
    public JTabbedPane leftTabs = new JTabbedPane();
    public JTabbedPane rightTabs = new JTabbedPane();
    public MainPanel mainPanel = new MainPanel();

    /**
     * owner: the JFrame (it becomes AppState.mainFrame) or the applet; contentPane: where the
     * window content goes.
     */
    public MainController(Container owner, Container contentPane, ConnectionSettings settings) {
        AppState app = AppState.getInstance();
        app.controller = this;
        if (owner instanceof JFrame)
            app.mainFrame = (JFrame) owner;
        app.messageSink = JOptionPane.getFrameForComponent(owner);
        // TODO(gap): menus, toolbars, the left and right panes and the queue panel in contentPane
    }

    /**
     * The window content below the menu and tool bars.
     */
    public static class MainPanel extends JPanel {
        public QueuePanel queuePanel = new QueuePanel();
    }

    /**
     * The transfer queue.
     */
    public static class QueuePanel extends JPanel {
        /** Queues the entries of a saved queue file (see QueueEntry.load). */
        public void loadQueue(QueueEntry queue) {
            // TODO(gap)
            throw new UnsupportedOperationException("TODO(gap)");
        }

        /** Restores the queue left from the previous run; start: start transferring it. */
        public void restoreQueue(boolean start) {
            // TODO(gap)
        }

        public void startTransfer() {
            // TODO(gap)
            throw new UnsupportedOperationException("TODO(gap)");
        }
    }

    /** Runs after the window is shown. */
    public void start() {
        // TODO(gap)
    }

    /** Saves the state before the applet ends. */
    public void shutdown() {
        // TODO(gap)
    }

    /** Called when startup failed after the window was built. */
    public static void handleStartupFailure() {
        // TODO(gap)
    }

    /** Follows a resize of the window. */
    public void updateLayout() {
        // TODO(gap)
    }

    /**
     * Selects the panel's tab; the tabs' change listener (MainController$54) then makes it the
     * active panel.
     */
    public void activatePanel(FilePanel panel, boolean left) {
        (left ? leftTabs : rightTabs).setSelectedComponent(panel);
    }

    private static JTable activeTable() {
        AwsCredentials pane = (AwsCredentials) AppState.getInstance().getActivePane();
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

    /** Opens the site given on the command line or the applet page. */
    public static void openSite(Object site) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void addBatchDownload() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void changeMasterPassword() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void checkForUpdate() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void clearCache() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void clearMasterPassword() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void commitBookmarks() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void configWebStart() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void createCrcChecksums() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void editMimeTypes() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void exportBookmarks() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void extraAllowedHostnames() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void importBookmarks() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void launchFtpServer() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void lock() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void newWindow() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void openFeedback() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void retrieveBookmarks() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showAbout() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showCipherSettings() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showDiskReport() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showFilters() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showHelp() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void showSupport() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void startIdentServer() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void synchronizeDirectories() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void transferLogs() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void verifyCrcChecksums() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void setQueuePanelLeft(boolean left) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void setQueueVisible(boolean visible) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void exitApp() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setCommandLineVisible(boolean visible) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setMasterPassword() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setMemoryMonitor(boolean visible) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setQueuePanelBottom(boolean bottom) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setQuickConnectBarVisible(boolean visible) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setSpeedMonitor(boolean visible) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void showGlobalOptions() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
