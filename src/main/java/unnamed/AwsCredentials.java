package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.text.Collator;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the file-browser panes, local (Browser) and remote (RemotePane). Column 0 of fileTable
 * holds the entry (a FileSource) of each row; row 0 is special, so actions on one entry need row 1
 * or more. The AwsCredentials$n classes are the pane's actions and listeners, each calling one
 * method here.
 */
public abstract class AwsCredentials extends JPanel {
    public static Log log = LogFactory.getLog(AwsCredentials.class);

    public JTable fileTable = new JTable();
    public QueueEntry currentDir;
    public SearchField searchField = new SearchField();
    /** Compares a typed letter with the first letter of the names (type-ahead). */
    public Collator collator = Collator.getInstance();
    /** Row of the last type-ahead match; the next search starts below it. */
    public int searchRow;
    /** True for a RemotePane. */
    public final boolean remoteMode;

    public JButton actionButton;
    public JButton menuButton;
    public JButton secondaryButton;
    public JButton sortButton;
    public JPopupMenu listPopup;
    public JPopupMenu secondaryPopup;
    public JPopupMenu sortPopup;
    public JPopupMenu tablePopup;

    /** Lower-case filter text; empty passes everything. */
    private volatile String filterText = "";

    protected AwsCredentials(boolean remoteMode) {
        this.remoteMode = remoteMode;
    }

    /**
     * The search field: a text field with an icon button at its right end (the magnifier, or the
     * clear icon while text is typed). setText(Icon) sets that button's icon.
     */
    public static class SearchField extends JTextField {
        public final JButton button = new JButton();

        public SearchField() {
            setLayout(new BorderLayout());
            button.setBorder(null);
            button.setContentAreaFilled(false);
            button.setFocusable(false);
            button.setCursor(Cursor.getDefaultCursor());
            add(button, BorderLayout.EAST);
        }

        public void setText(Icon icon) {
            button.setIcon(icon);
        }
    }

    /** Reruns the list model's filtering with the filter set by filter(String). */
    public abstract void applyFilter();

    /** Reloads the current directory. */
    public abstract void reload();

    /**
     * Sets the filter text (the search field's text): a case-insensitive substring, or a wildcard
     * pattern of the whole name when it holds * or ?.
     */
    public void filter(String text) {
        filterText = text == null ? "" : text.toLowerCase();
    }

    public boolean matchesFilter(String name) {
        String f = filterText;
        if (f.length() == 0)
            return true;
        name = name.toLowerCase();
        if (f.indexOf('*') < 0 && f.indexOf('?') < 0)
            return name.contains(f);
        StringBuilder regex = new StringBuilder();
        for (char c : f.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        return Pattern.matches(regex.toString(), name);
    }

    /** The entry of the selected row, or null. */
    public FileSource getSelectedEntry() {
        int row = fileTable.getSelectedRow();
        return row < 0 ? null : (FileSource) fileTable.getValueAt(row, 0);
    }

    /** A local pane never connects. */
    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean canDelete() {
        // TODO(gap)
        return false;
    }

    public boolean canRename() {
        // TODO(gap)
        return false;
    }

    public static boolean canQueue() {
        // TODO(gap)
        return false;
    }

    public void listDistributions() {
        new DistributionListDialog(AppState.getInstance().mainFrame, (ClientSettings) currentDir, this).setVisible(true);
    }

    /** Also called when the quick-connect field gains focus and on Escape in the search field. */
    public void connect() {
        // TODO(gap)
    }

    public void deselectOthers() {
        // TODO(gap)
    }

    public void updateListItems() {
        // TODO(gap)
    }

    public void updatePopupItems() {
        // TODO(gap)
    }

    public void updateSecondaryItems() {
        // TODO(gap)
    }

    public void updateSortItems() {
        // TODO(gap)
    }

    /** Sizes the table columns to the viewport width (first resize only). */
    public static void setColumnWidth(AwsCredentials pane, int width) {
        // TODO(gap)
    }

    public static void openWith(ProgramInfo program, FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void queueEntry(FileSource target) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void queueSelected() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void revealEntry(FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public static void searchWeb(String text, boolean direct) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void addBookmark() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void addToArchive(FileSource archive) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void addToNewArchive(FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void chooseProgram() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void clearHistory() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void connectTo(AccountSettings account, boolean reconnect) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /** kind: 1 URL, 2 torrent URL, 3 signed URL, 4 web URL. */
    public void copyUrl(int kind) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void createFile(FileSource directory, String name, String template) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void delete(boolean queued) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void disconnect() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void edit(FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void editBookmark() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void enterPressed() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void execute() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void extractArchive(ArchiveTarget archive, FileSource directory) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void extractEntries(FileSource archive, ClientSettings target) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void extractHere(FileSource archive, FileSource directory) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void moveTo(boolean queued) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void open(FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void openPath(String path) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void openSearch() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void openShellConsole() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void previewInWebBrowser() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void removeBookmark() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void rename() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void saveTo(boolean remote) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void sendCommand() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void showProperties(boolean changeMode) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void toggleSynchronizedBrowsing() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void transferCopy() {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void view(FileSource file) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
