package unnamed;

import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.utils.Mimetypes;

import resources.bundle.StringUtil;

/**
 * The global options dialog and the option lists (MIME types, filters, extra allowed hostnames).
 * GlobalSettings and UiPreferences hold the options the code reads; the other options are
 * entries of AppState.prefs, saved with the settings.
 */
public class GlobalOptions {
    private static Log log = LogFactory.getLog(GlobalOptions.class);
    /** prefs keys: the URL of the newest version's number, the ident port, the shared bookmarks file. */
    public static final String UPDATE_URL = "updateUrl", IDENT_PORT = "identPort", SHARED_BOOKMARKS = "sharedBookmarks";
    /** prefs keys of the lists, one entry a line. */
    public static final String MIME_TYPES = "mimeTypes", FILTERS = "filters", ALLOWED_HOSTS = "allowedHosts";

    public static String get(String key) {
        String value = AppState.getInstance().prefs.getProperty(key);
        if (value != null) {
            return value;
        }
        return key.equals(UPDATE_URL) ? AppState.websiteUrl + "version.txt" : key.equals(IDENT_PORT) ? "113" : "";
    }

    /** Shows the options dialog; OK applies and saves them. */
    public static void show() throws IOException {
        GlobalSettings options = GlobalSettings.getInstance();
        JSpinner threads = new JSpinner(new SpinnerNumberModel(options.getThreadCount(), 1, 20, 1));
        JComboBox<String> side = new JComboBox<>(new String[] {StringUtil.tran("Right"), StringUtil.tran("Left")});
        side.setSelectedIndex(options.sidePosition == 2 ? 1 : 0);
        JCheckBox hidden = new JCheckBox("", options.showHiddenFiles);
        JComboBox<String> encoding = new JComboBox<>(Charset.availableCharsets().keySet().toArray(new String[0]));
        encoding.setSelectedItem(options.encoding);
        JSpinner divider = new JSpinner(new SpinnerNumberModel(UiPreferences.getInstance().dividerLocation, 0, 10000, 10));
        JSpinner identPort = new JSpinner(new SpinnerNumberModel(Integer.parseInt(get(IDENT_PORT)), 1, 65535, 1));
        JTextField updateUrl = new JTextField(get(UPDATE_URL), 30);
        JTextField shared = new JTextField(get(SHARED_BOOKMARKS), 30);
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
        Object[] rows = {"Transfer threads", threads, "Thread panel side", side, "Show hidden files", hidden,
            "Checksum file encoding", encoding, "Log divider (0: half)", divider, "Ident server port", identPort,
            "Update check URL", updateUrl, "Shared bookmarks file", shared};
        for (int i = 0; i < rows.length; i += 2) {
            panel.add(new JLabel(StringUtil.tran((String) rows[i])));
            panel.add((java.awt.Component) rows[i + 1]);
        }
        if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, panel, StringUtil.tran("Global Options"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        boolean hiddenChanged = hidden.isSelected() != options.showHiddenFiles;
        options.threadCount = (Integer) threads.getValue();
        options.sidePosition = side.getSelectedIndex() == 1 ? 2 : 1;
        options.showHiddenFiles = hidden.isSelected();
        options.encoding = (String) encoding.getSelectedItem();
        UiPreferences.getInstance().dividerLocation = (Integer) divider.getValue();
        AppState app = AppState.getInstance();
        app.prefs.setProperty(IDENT_PORT, identPort.getValue().toString());
        app.prefs.setProperty(UPDATE_URL, updateUrl.getText().trim());
        app.prefs.setProperty(SHARED_BOOKMARKS, shared.getText().trim());
        if (app.threadTabs != null) {
            app.threadTabs.refreshThreadTabs();
            app.threadTabs.setSidePosition(options.sidePosition);
        }
        if (hiddenChanged && app.localPanel != null) {
            app.localPanel.refresh();
        }
        AppState.saveSettings();
    }

    /**
     * Lets the user edit the list under key (one entry a line); OK checks, applies and saves it.
     * MIME type lines are "type extension...", as in a mime.types file.
     */
    public static void editList(String key, String title) throws IOException {
        JTextArea area = new JTextArea(get(key), 15, 40);
        while (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, new JScrollPane(area), title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            String text = area.getText().trim();
            String bad = key.equals(MIME_TYPES) ? firstBadMimeLine(text) : null;
            if (bad != null) {
                MenuTools.error(StringUtil.tran("Not a MIME type line") + ": " + bad);
                continue;
            }
            AppState.getInstance().prefs.setProperty(key, text);
            apply();
            AppState.saveSettings();
            return;
        }
    }

    private static String firstBadMimeLine(String text) {
        for (String line : text.split("\n")) {
            String[] words = line.trim().split("\\s+");
            boolean entry = line.trim().length() > 0 && !line.trim().startsWith("#");
            if (entry && (words.length < 2 || !words[0].contains("/"))) {
                return line;
            }
        }
        return null;
    }

    /** Puts the stored MIME types in force for S3 uploads (after jets3t's own). */
    public static void apply() {
        String types = get(MIME_TYPES);
        if (types.length() > 0) {
            try {
                Mimetypes.getInstance().loadAndReplaceMimetypes(new ByteArrayInputStream(types.getBytes(StandardCharsets.UTF_8)));
            } catch (IOException e) {
                log.warn(e);
            }
        }
    }

    /** True if the name matches one of the filters (glob patterns such as *.tmp): it is left out. */
    public static boolean isFiltered(String name) {
        for (String pattern : get(FILTERS).split("\n")) {
            if (pattern.trim().length() > 0
                && FileSystems.getDefault().getPathMatcher("glob:" + pattern.trim()).matches(Paths.get(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the program may connect to host: always on the desktop; in the applet the code base
     * host and the extra allowed hostnames. A file: code base (host "") is this machine: then its
     * names 127.0.0.1 and localhost.
     */
    public static boolean isHostAllowed(String host) {
        String base = AppState.getInstance().codeBaseHost;
        if (base == null || base.equalsIgnoreCase(host)
            || base.isEmpty() && ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host))) {
            return true;
        }
        for (String allowed : get(ALLOWED_HOSTS).split("\n")) {
            if (allowed.trim().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
