package unnamed;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.XMLReader;

import resources.bundle.StringUtil;

/**
 * The program's shared state: the main frame and its panels, the startup strings, the cursors and
 * the menu icons.
 */
public class AppState {
    private static Log log = LogFactory.getLog(AppState.class);
    private static AppState instance;

    public static Cursor defaultCursor = Cursor.getDefaultCursor();
    public static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    /** Menu icons: blank placeholder art. */
    public static Icon actionsIcon = blankIcon(), archiveIcon = blankIcon(), bookmarkIcon = blankIcon(),
            clearIcon = blankIcon(), connectIcon = blankIcon(), disconnectIcon = blankIcon(),
            editIcon = blankIcon(), ftpServerIcon = blankIcon(), historyIcon = blankIcon(),
            moveIcon = blankIcon(), newTabIcon = blankIcon(), queueIcon = blankIcon(),
            reconnectIcon = blankIcon(), sharedIcon = blankIcon(), transferIcon = blankIcon(),
            viewIcon = blankIcon(), webStartIcon = blankIcon();
    /** The search field's magnifier. */
    public static Icon searchIcon = blankIcon();
    /** The clear icon the search field shows while it holds text. */
    public static Icon searchClearIcon = blankIcon();
    /** The build's expiry date (M/d/yy, US); it has passed, so the desktop start refuses to run. */
    public static final String expireDate = "6/30/11";
    public static String websiteUrl = "https://www.dalrinex.example/";
    /** Files larger than this many bytes ask before they are opened for editing. */
    public static long sizeLimit = 1024 * 1024;
    /** The SAX reader, without external entities; null if none could be made. */
    public static XMLReader xmlReader;

    public String appName = "DalriNex";
    /** The stored version; startup raises it to ImageLoader.PRODUCE_VERSION. */
    public String version = "";
    public String licenseSeed = "";
    public String licenseKey;
    /** No key is made or accepted here, so the edition stays free. */
    public boolean proEdition;
    /** JNLP files for a new client window (-c) and the server (-s). */
    public String clientJnlpUrl = websiteUrl + "dalrinex.jnlp";
    public String serverJnlpUrl = websiteUrl + "server.jnlp";
    /** The applet's code base host. */
    public String codeBaseHost;
    /** False once the program shuts down; reconnect loops end then. */
    public boolean running = true;
    /** Set by the controller: the main frame (null in the applet) and the frame its content sits in. */
    public JFrame mainFrame;
    public Frame ownerFrame;
    public SessionDialog sessionDialog = new SessionDialog();
    /** CloudFrontService's application description (its second argument); null for none. */
    public Object applicationDescription;
    public MainController controller;
    public FilePanel activePanel;
    public FilePanel localPanel;
    public FilePanel remotePanel;
    /** The main log pane (thread tab 0) and the log pane of the selected thread tab. */
    public JTextPane mainPane;
    public JTextPane activeLogPane;
    public StatsPanel statsPanel;
    public WorkerPanel workerPanel;
    public ThreadTabsPanel threadTabs;
    public Icons icons = new Icons();
    public TransferManager transferManager = new TransferManager();
    /** The settings file's entries as last loaded or saved; other stored settings go here too. */
    public Properties prefs = new Properties();
    private final FileIcons fileIcons = new FileIcons();
    private final Notifier notifier = new Notifier();
    private FilePane activeFilePane;
    private RemotePane remotePane;
    private JFileChooser fileChooser;

    public static synchronized void init() {
        instance = new AppState();
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    private static Icon blankIcon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    /** The program's art is blank placeholder icons, made when this class loads: nothing more to read. */
    public static void loadResources() {
    }

    /**
     * Reads the settings file into the options; a value that does not parse keeps its default,
     * and a file that does not parse leaves every default in force. The version is only raised.
     */
    public static void loadSettings() throws IOException {
        Properties stored = new Properties();
        File file = AppPaths.getSettingsFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                stored.load(in);
            } catch (IllegalArgumentException e) {
                log.warn("Settings file " + file + " does not parse, defaults are used: " + e.getMessage());
                stored.clear();
            }
        }
        AppState app = getInstance();
        app.prefs = stored;
        GlobalSettings options = GlobalSettings.getInstance();
        String version = stored.getProperty("version", "");
        if (version.compareTo(app.version) > 0) {
            app.version = version;
        }
        options.encoding = stored.getProperty("encoding", options.encoding);
        options.showHiddenFiles = Boolean.parseBoolean(stored.getProperty("showHiddenFiles", "" + options.showHiddenFiles));
        options.sidePosition = intSetting("sidePosition", options.sidePosition);
        options.threadCount = intSetting("threadCount", options.threadCount);
        UiPreferences.getInstance().dividerLocation = intSetting("dividerLocation",
                UiPreferences.getInstance().dividerLocation);
        GlobalOptions.apply();
    }

    private static int intSetting(String key, int value) {
        String text = getInstance().prefs.getProperty(key);
        try {
            return text == null ? value : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            log.warn("Setting " + key + "=" + text + " is not a number, " + value + " is used");
            return value;
        }
    }

    /** Writes the options and the other entries of prefs to the settings file. */
    public static void saveSettings() throws IOException {
        AppState app = getInstance();
        GlobalSettings options = GlobalSettings.getInstance();
        Properties stored = app.prefs;
        stored.setProperty("version", app.version);
        stored.setProperty("encoding", options.encoding);
        stored.setProperty("showHiddenFiles", "" + options.showHiddenFiles);
        stored.setProperty("sidePosition", "" + options.sidePosition);
        stored.setProperty("threadCount", "" + options.threadCount);
        stored.setProperty("dividerLocation", "" + UiPreferences.getInstance().dividerLocation);
        try (OutputStream out = new FileOutputStream(AppPaths.getSettingsFile())) {
            stored.store(out, app.appName + " settings");
        }
    }

    /** The remote pane last made active; null before any. */
    public static RemotePane getRemotePane() {
        return getInstance().remotePane;
    }

    public FilePane getActivePane() {
        return activeFilePane;
    }

    public void setActivePane(FilePane pane) {
        activeFilePane = pane;
        if (pane instanceof RemotePane) {
            remotePane = (RemotePane) pane;
        }
    }

    public void setActivePanel(FilePanel panel) {
        activePanel = panel;
    }

    /** Prepares a log pane; a log pane is read-only. */
    public void setupPane(JTextPane pane, boolean logPane) {
        pane.setEditable(!logPane);
    }

    /**
     * The file chooser, TrueZIP's: the local pane lists through its FileSystemView (FileLoadThread),
     * so there an archive is a folder, as TrueZIP sees it.
     */
    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new de.schlichtherle.io.swing.JFileChooser(ArchiveTarget.ARCHIVES);
        }
        return fileChooser;
    }

    public FileIcons getFileIcons() {
        return fileIcons;
    }

    /** Dialogs for the owner; null (the only owner so far) means the main frame. */
    public Notifier getNotifier(DialogOwner owner) {
        return notifier;
    }

    /** The log of a pane's session; without a pane, the main log pane. */
    public ErrorLog getErrorLog(MessageSink sink) {
        return new PaneLog(sink);
    }

    public void showProOnlyNotice() {
        notifier.showMessage(StringUtil.tran("This feature is only available in DalriNex Pro."));
    }

    /** Shows messages in dialogs on the main frame; without a screen it logs them. */
    public static class Notifier {
        public void showError(String message) {
            show(message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
        }

        public void showMessage(String message) {
            show(message, StringUtil.tran("Info"), JOptionPane.INFORMATION_MESSAGE);
        }

        private void show(String message, String title, int type) {
            if (GraphicsEnvironment.isHeadless()) {
                log.warn(title + ": " + message);
            } else {
                JOptionPane.showMessageDialog(getInstance().mainFrame, shown(message), title, type);
            }
        }

        /**
         * A long message (more than 25 lines or 2,000 characters, e.g. a raw listing) goes into a
         * read-only scrolled area of 25 rows and 80 columns, so the dialog and its button fit the screen.
         */
        private static Object shown(String message) {
            if (message == null || message.length() <= 2000 && message.split("\n").length <= 25) {
                return message;
            }
            JTextArea area = new JTextArea(message, 25, 80);
            area.setEditable(false);
            area.setCaretPosition(0);
            return new JScrollPane(area);
        }
    }

    /** Writes to the sink, else to the main log pane, else to the program log. */
    private static class PaneLog implements ErrorLog {
        private final MessageSink sink;

        PaneLog(MessageSink sink) {
            this.sink = sink;
        }

        public void error(String message) {
            write(message, true);
        }

        public void info(String message) {
            write(message, false);
        }

        public void onStart(String message) {
            info(message);
        }

        public void onSuccess(String message) {
            info(message);
        }

        public void onWarning(String message) {
            error(message);
        }

        private void write(String message, boolean error) {
            JTextPane pane = getInstance().mainPane;
            if (sink != null) {
                if (error) {
                    sink.error(message);
                } else {
                    sink.info(message);
                }
            } else if (pane != null) {
                // sessions log from their own threads; the pane is changed on the event thread
                SwingUtilities.invokeLater(() -> {
                    Document doc = pane.getDocument();
                    try {
                        doc.insertString(doc.getLength(), message + "\n", null);
                    } catch (BadLocationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            } else if (error) {
                log.error(message);
            } else {
                log.info(message);
            }
        }
    }

    /** Icons for file entries in menus. */
    public static class FileIcons {
        /** The system icon of a local file. */
        public Icon getLocalIcon(FileSource file) {
            return FileSystemView.getFileSystemView().getSystemIcon(file.getFile());
        }

        /** The folder icon of remote entries. */
        public Icon getFolderIcon() {
            return UIManager.getIcon("FileView.directoryIcon");
        }
    }

    public static class Icons {
        public Icon threadIcon = blankIcon();
    }

    public static class TransferManager {
        public TransferQueue queue = new TransferQueue();
    }

    /** The transfer queue's jobs, in order; the queue panel's table shows them. */
    public static class TransferQueue extends AbstractTableModel {
        private static final String[] columns = {"File", "Target", "Action", "Status"};
        public final Vector<TransferJob> jobs = new Vector<>();

        public void addAll(TransferJob[] added) {
            jobs.addAll(Arrays.asList(added));
            changed();
        }

        /** The first waiting job, now marked running; null if none waits. */
        public synchronized TransferJob next() {
            for (TransferJob job : jobs.toArray(new TransferJob[0])) {
                if (job.status == TransferJob.WAITING) {
                    job.status = TransferJob.RUNNING;
                    return job;
                }
            }
            return null;
        }

        /** Repaints the table (from any thread). */
        public void changed() {
            SwingUtilities.invokeLater(this::fireTableDataChanged);
        }

        public int getRowCount() {
            return jobs.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return StringUtil.tran(columns[column]);
        }

        public Object getValueAt(int row, int column) {
            TransferJob job = jobs.get(row);
            TransferTask task = job.task;
            switch (column) {
            case 0:
                return job.file.getPath();
            case 1:
                return job.target == null ? "" : job.target.getPath();
            case 2:
                return job.getAction();
            default:
                return job.status == TransferJob.FAILED ? StringUtil.tran("Failed") + ": " + job.error
                    : job.status == TransferJob.DONE ? StringUtil.tran("Done")
                    : job.status == TransferJob.WAITING ? StringUtil.tran("Waiting")
                    : task != null && task.total > 0 ? task.done * 100 / task.total + "%" : StringUtil.tran("Running");
            }
        }
    }

    /** Asks for a site and opens it in a new remote pane. */
    public static class SessionDialog {
        /**
         * Opens a new remote pane (a tab on the right) and connects it to account (an
         * AccountSettings), else to the site the user picks or enters. Nothing happens if the user
         * cancels. The question is always modal on the main frame, so modal and ownerTitle (that
         * frame's title) change nothing; every caller passes a null path.
         */
        public void connect(boolean modal, String ownerTitle, Object account, Object path) {
            AccountSettings site = account != null ? (AccountSettings) account : chooseSite(getInstance().mainFrame);
            if (site == null) {
                return;
            }
            RemotePane pane = new RemotePane(new FileComparator());
            MainController c = getInstance().controller;
            if (c != null) {
                c.rightTabs.addTab(site.getName(), new FilePanel(pane));
            }
            pane.activate();
            pane.connectTo(site, false);
        }

        /**
         * Asks for a site: a saved one, or one entered in the fields (saved once connected). Null
         * if the user cancels or enters no host.
         */
        public static AccountSettings chooseSite(java.awt.Component parent) {
            javax.swing.JComboBox<Object> saved = new javax.swing.JComboBox<Object>(AccountSettings.getSites().toArray());
            saved.insertItemAt(StringUtil.tran("New site"), 0);
            saved.setSelectedIndex(0);
            javax.swing.JComboBox<String> protocol = new javax.swing.JComboBox<String>(AccountSettings.PROTOCOLS);
            javax.swing.JTextField host = new javax.swing.JTextField(20);
            javax.swing.JTextField port = new javax.swing.JTextField();
            javax.swing.JTextField user = new javax.swing.JTextField();
            javax.swing.JPasswordField pass = new javax.swing.JPasswordField();
            javax.swing.JTextField path = new javax.swing.JTextField();
            String[] labels = {"Site", "Protocol", "Host", "Port", "User", "Password", "Remote path"};
            java.awt.Component[] fields = {saved, protocol, host, port, user, pass, path};
            javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 4, 4));
            for (int i = 0; i < fields.length; i++) {
                form.add(new javax.swing.JLabel(StringUtil.tran(labels[i])));
                form.add(fields[i]);
            }
            // A saved site is used as it is saved.
            saved.addActionListener(e -> {
                for (int i = 1; i < fields.length; i++) {
                    fields[i].setEnabled(saved.getSelectedIndex() == 0);
                }
            });
            if (JOptionPane.showConfirmDialog(parent, form, StringUtil.tran("Connect"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return null;
            }
            if (saved.getSelectedIndex() > 0) {
                return (AccountSettings) saved.getSelectedItem();
            }
            ConnectionSettings typed = new ConnectionSettings();
            typed.protocol = (String) protocol.getSelectedItem();
            typed.host = host.getText().trim().length() == 0 ? null : host.getText().trim();
            typed.port = port.getText().trim().length() == 0 ? null : port.getText().trim();
            typed.user = user.getText().trim();
            typed.pass = new String(pass.getPassword());
            typed.remotePath = path.getText().trim();
            return typed.toAccount();
        }
    }
}
