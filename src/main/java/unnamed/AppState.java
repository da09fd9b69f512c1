package unnamed;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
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
    public static Icon placeholderText = blankIcon();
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
    /** Set by the controller: the main frame (null in the applet) and the frame messageSink names. */
    public JFrame mainFrame;
    public Frame messageSink;
    public SessionDialog sessionDialog = new SessionDialog();
    /** CloudFrontService's second argument; null for none. */
    public Object settings;
    public MainController controller;
    public FilePanel activePanel;
    public FilePanel localPanel;
    public FilePanel remotePanel;
    /** The main log pane (thread tab 0) and the log pane of the selected thread tab. */
    public JTextPane mainPane;
    public JTextPane activePane;
    public StatsPanel statsPanel;
    public WorkerPanel workerPanel;
    public ThreadTabsPanel threadTabs;
    public Icons icons = new Icons();
    public TransferManager transferManager = new TransferManager();
    private final Settings fileIcons = new Settings();
    private final Notifier notifier = new Notifier();
    private AwsCredentials activeFilePane;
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

    public static void loadResources() {
        // TODO(gap): real icon art; the icons stay blank placeholders
    }

    public static void loadSettings() {
        // TODO(gap): stored settings; the defaults stay in force
    }

    /** The remote pane last made active; null before any. */
    public static RemotePane getRemotePane() {
        return getInstance().remotePane;
    }

    public AwsCredentials getActivePane() {
        return activeFilePane;
    }

    public void setActivePane(AwsCredentials pane) {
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

    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        return fileChooser;
    }

    public Settings getSettings() {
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
                JOptionPane.showMessageDialog(getInstance().mainFrame, message, title, type);
            }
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
                Document doc = pane.getDocument();
                try {
                    doc.insertString(doc.getLength(), message + "\n", null);
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            } else if (error) {
                log.error(message);
            } else {
                log.info(message);
            }
        }
    }

    /** Icons for file entries in menus. */
    public static class Settings {
        /** The system icon of a local file. */
        public Icon getLocalRoot(FileSource file) {
            return FileSystemView.getFileSystemView().getSystemIcon(file.getFile());
        }

        /** The folder icon of remote entries. */
        public Icon getRemoteRoot() {
            return UIManager.getIcon("FileView.directoryIcon");
        }
    }

    public static class Icons {
        public Icon threadIcon = blankIcon();
    }

    public static class TransferManager {
        public TransferQueue queue = new TransferQueue();
    }

    /** The transfer queue's jobs. */
    public static class TransferQueue {
        public void addAll(TransferJob[] jobs) {
            // TODO(gap): the queue panel is a later issue
            throw new UnsupportedOperationException("TODO(gap)");
        }
    }

    /** Asks for a site and opens it in a new remote pane. */
    public static class SessionDialog {
        public void connect(boolean modal, String ownerTitle, Object account, Object path) {
            // TODO(gap): the session dialog is a later issue
            throw new UnsupportedOperationException("TODO(gap)");
        }
    }
}
