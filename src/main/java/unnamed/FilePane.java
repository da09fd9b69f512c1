package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Base of the file-browser panes, local (LocalPane) and remote (RemotePane). Column 0 of fileTable
 * holds the entry (a FileSource) of each row; row 0 is special, so actions on one entry need row 1
 * or more. The pane's actions and listeners (OpenEntryAction, TablePopupListener and the others
 * it creates) each call one method here.
 */
public abstract class FilePane extends JPanel {
    public static Log log = LogFactory.getLog(FilePane.class);
    /** Programs offered under Open With; Choose Program adds to them. */
    public static final List<ProgramInfo> programs = new ArrayList<>();

    public JTable fileTable = new JTable();
    public QueueEntry currentDir;
    public SearchField searchField = new SearchField();
    /** Compares a typed letter with the first letter of the names (type-ahead), ignoring case and accents. */
    public Collator collator = Collator.getInstance();
    /** Row of the last type-ahead match (or of the selection); the next search starts below it. */
    public int searchRow;
    /** True for a RemotePane. */
    public final boolean remoteMode;
    /** Folders visited in this pane, the latest first. */
    public final List<QueueEntry> history = new ArrayList<>();
    /** While on, the other side follows this pane into a subfolder of the same name and up to the parent. */
    public boolean synchronizedBrowsing;

    public JButton actionButton;
    public JButton goButton;
    public JButton secondaryButton;
    public JButton sortButton;
    protected JButton refreshButton;
    public JPopupMenu goPopup = new JPopupMenu();
    public JPopupMenu secondaryPopup = new JPopupMenu();
    public JPopupMenu sortPopup = new JPopupMenu();
    public JPopupMenu tablePopup = new JPopupMenu();

    /** Lower-case filter text; empty passes everything. */
    private volatile String filterText = "";
    private final Rows rows = new Rows();
    private final JLabel pathLabel = new JLabel();
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    /** The list model's comparator and what starts its sort (see setListModel). */
    private FileComparator order;
    private Runnable sorter;

    /**
     * Builds the pane: a bar with the Actions, Go, More, Sort and Refresh buttons, the current path
     * and the search field, above the file table.
     */
    protected FilePane(boolean remoteMode) {
        super(new BorderLayout());
        this.remoteMode = remoteMode;
        collator.setStrength(Collator.PRIMARY);
        fileTable.setModel(rows);
        fileTable.setDefaultRenderer(Object.class, new Renderer());
        fileTable.setShowGrid(false);
        fileTable.getTableHeader().setReorderingAllowed(false);
        Events events = new Events();
        fileTable.addMouseListener(events);
        fileTable.addFocusListener(events);
        fileTable.getTableHeader().addMouseListener(events);
        fileTable.addMouseListener(new TablePopupListener(this));
        fileTable.addKeyListener(new TypeAheadKeyListener(this));
        fileTable.getSelectionModel().addListSelectionListener(e -> searchRow = fileTable.getSelectedRow());
        fileTable.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        fileTable.getActionMap().put("enter", new EnterKeyAction(this));
        JScrollPane scroll = new JScrollPane(fileTable);
        scroll.addComponentListener(new ColumnWidthListener(this));
        scroll.getViewport().addMouseListener(new ViewportClickListener(this));
        scroll.getViewport().addMouseListener(new TablePopupListener(this));
        searchField.setColumns(10);
        searchField.setButtonIcon(AppState.searchIcon);
        searchField.button.addMouseListener(new ClearSearchListener(this));
        searchField.addKeyListener(new SearchFieldKeyListener(this));
        actionButton = button("Actions", AppState.actionsIcon, new ActionsButtonListener(this));
        goButton = button("Go", AppState.historyIcon, new GoButtonListener(this));
        secondaryButton = button("More", null, new MoreButtonListener(this));
        sortButton = button("Sort", null, new SortButtonListener(this));
        refreshButton = new JButton(StringUtil.tran("Refresh"));
        DialogUtil.setup(refreshButton);
        refreshButton.addActionListener(new RefreshButtonListener(this));
        buttons.add(refreshButton);
        JPanel bar = new JPanel(new BorderLayout(4, 0));
        bar.add(buttons, BorderLayout.WEST);
        bar.add(pathLabel, BorderLayout.CENTER);
        bar.add(searchField, BorderLayout.EAST);
        add(bar, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    private JButton button(String text, Icon icon, MouseListener listener) {
        JButton b = new JButton(StringUtil.tran(text), icon);
        DialogUtil.setup(b);
        b.addMouseListener(listener);
        buttons.add(b);
        return b;
    }

    /**
     * The search field: a text field with an icon button at its right end (the magnifier, or the
     * clear icon while text is typed). setButtonIcon sets that button's icon.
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

        public void setButtonIcon(Icon icon) {
            button.setIcon(icon);
        }
    }

    /**
     * fileTable's model: row 0 is ".." (no entry: the parent folder), then the entries the list
     * model held at its last change event. Column 0 holds the entry, column 1 its size (null for a
     * folder).
     */
    private class Rows extends AbstractTableModel implements ListDataListener {
        private ListModel list = new DefaultListModel();
        private Object[] shown = {};

        public int getRowCount() {
            return shown.length + 1;
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return StringUtil.tran(column == 0 ? "Name" : "Size");
        }

        public Object getValueAt(int row, int column) {
            FileSource entry = row == 0 ? null : (FileSource) shown[row - 1];
            if (entry == null || column == 0)
                return entry;
            return entry.isDirectory() ? null : entry.getSize();
        }

        public void intervalAdded(ListDataEvent e) {
            changed();
        }

        public void intervalRemoved(ListDataEvent e) {
            changed();
        }

        /** The list models fire this from their worker threads too. */
        public void contentsChanged(ListDataEvent e) {
            changed();
        }

        /** Takes the list's entries; those still there stay selected (a reload keeps the selection). */
        private void changed() {
            SwingUtilities.invokeLater(() -> {
                Set<QueueEntry> selected = new HashSet<>(getSelectedEntries());
                List<Object> entries = new ArrayList<>();
                try {
                    for (int i = 0; i < list.getSize(); i++)
                        entries.add(list.getElementAt(i));
                } catch (IndexOutOfBoundsException e) {
                    // a worker is refilling the list; its change event follows
                }
                shown = entries.toArray();
                fireTableDataChanged();
                for (int row = 1; row < getRowCount() && !selected.isEmpty(); row++)
                    if (selected.contains(shown[row - 1]))
                        fileTable.addRowSelectionInterval(row, row);
                pathLabel.setText(currentDir == null ? "" : currentDir.getPath());
            });
        }
    }

    /** Shows the name with the entry's icon (".." on row 0) and sizes for people. */
    private static class Renderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                boolean focus, int row, int column) {
            super.getTableCellRendererComponent(table, null, selected, focus, row, column);
            setIcon(null);
            setHorizontalAlignment(column == 1 ? RIGHT : LEFT);
            if (column == 1) {
                setText(value == null ? "" : DialogUtil.formatSize((Long) value));
            } else if (row == 0) {
                setText("..");
                setIcon(UIManager.getIcon("FileView.directoryIcon"));
            } else if (value != null) {
                FileSource entry = (FileSource) value;
                setText(entry.getName());
                setIcon(entry.getFile() != null ? AppState.getInstance().getFileIcons().getLocalIcon(entry)
                        : UIManager.getIcon(entry.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon"));
            }
            return this;
        }
    }

    /**
     * A click on a column header sorts by it, a double click on a row acts like Enter, a right
     * press selects the row under it (before TablePopupListener shows the popup); focus on the table
     * makes this the active pane and its tab the active panel.
     */
    private class Events extends MouseAdapter implements FocusListener {
        public void mousePressed(MouseEvent e) {
            int row = fileTable.rowAtPoint(e.getPoint());
            if (e.getSource() == fileTable && SwingUtilities.isRightMouseButton(e) && row >= 0
                    && !fileTable.isRowSelected(row))
                fileTable.setRowSelectionInterval(row, row);
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getSource() != fileTable)
                sortBy(fileTable.columnAtPoint(e.getPoint()));
            else if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                enterPressed();
        }

        public void focusGained(FocusEvent e) {
            AppState.getInstance().setActivePane(FilePane.this);
            Component panel = SwingUtilities.getAncestorOfClass(FilePanel.class, FilePane.this);
            if (panel != null)
                AppState.getInstance().setActivePanel((FilePanel) panel);
        }

        public void focusLost(FocusEvent e) {
        }
    }

    /**
     * Shows the list model's entries (FileSource) below row 0 of fileTable. order is the list
     * model's comparator (a FileComparator, else the pane cannot sort) and sorter starts its sort.
     */
    public void setListModel(ListModel list, Comparator order, Runnable sorter) {
        rows.list.removeListDataListener(rows);
        rows.list = list;
        list.addListDataListener(rows);
        this.order = order instanceof FileComparator ? (FileComparator) order : null;
        this.sorter = sorter;
        rows.changed();
    }

    /** Sorts the rows by the column (a header click, the sort popup); the same column again reverses the order. */
    public void sortBy(int column) {
        if (order == null || column < 0)
            return;
        order.descending = order.column == column && !order.descending;
        order.column = column;
        sorter.run();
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
        return matches(filterText, name);
    }

    /** pattern in lower case, as filter(String) takes it. */
    private static boolean matches(String pattern, String name) {
        if (pattern.length() == 0)
            return true;
        name = name.toLowerCase();
        if (pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0)
            return name.contains(pattern);
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        return Pattern.matches(regex.toString(), name);
    }

    /** The entry of the selected row, or null. */
    public FileSource getSelectedEntry() {
        int row = fileTable.getSelectedRow();
        return row < 0 ? null : (FileSource) fileTable.getValueAt(row, 0);
    }

    /** The entries of the selected rows (row 0 has none). */
    public List<QueueEntry> getSelectedEntries() {
        List<QueueEntry> list = new ArrayList<>();
        for (int row : fileTable.getSelectedRows()) {
            Object entry = fileTable.getValueAt(row, 0);
            if (entry != null)
                list.add((QueueEntry) entry);
        }
        return list;
    }

    /**
     * Moves the pane to the folder, puts it first in the history and lists it. With synchronized
     * browsing on, the other side follows a step into a subfolder of the same name or up to the
     * parent.
     */
    public void changeDirectory(QueueEntry dir) {
        QueueEntry from = currentDir;
        go(dir);
        FilePane other = synchronizedBrowsing ? otherSide() : null;
        if (other == null || from == null || other.currentDir == null)
            return;
        QueueEntry target = from.equals(dir.getParent()) ? child(other.currentDir, dir.getName())
                : dir.equals(from.getParent()) ? other.currentDir.getParent() : null;
        if (target != null)
            other.go(target);
    }

    private void go(QueueEntry dir) {
        history.remove(dir);
        history.add(0, dir);
        if (history.size() > 20)
            history.remove(20);
        showDirectory(dir);
    }

    /** Lists the folder in this pane; RemotePane lists it through its session. */
    protected void showDirectory(QueueEntry dir) {
        currentDir = dir;
        reload();
    }

    private static QueueEntry child(QueueEntry dir, String name) {
        return dir instanceof RemoteEntry ? RemoteEntry.getChild((RemoteEntry) dir, name)
                : QueueEntry.findChild(dir, name);
    }

    /** The pane shown in the other tabs (right against left), or null. */
    private FilePane otherSide() {
        MainController c = AppState.getInstance().controller;
        Component panel = SwingUtilities.getAncestorOfClass(FilePanel.class, this);
        if (c == null || panel == null)
            return null;
        Component other = (c.leftTabs.indexOfComponent(panel) >= 0 ? c.rightTabs : c.leftTabs).getSelectedComponent();
        return other instanceof FilePanel ? ((FilePanel) other).pane : null;
    }

    /** The remote pane the actions go to: AppState's, else the one of the remote tab; or null. */
    private static RemotePane remotePane() {
        AppState app = AppState.getInstance();
        return AppState.getRemotePane() != null || app.remotePanel == null ? AppState.getRemotePane()
                : (RemotePane) app.remotePanel.pane;
    }

    private static void error(String message) {
        AppState.getInstance().getNotifier(null).showError(message);
    }

    /** Opens a local file or folder on the host (default program, file manager). */
    private static void hostOpen(File file) {
        try {
            DialogUtil.openFile(file);
        } catch (IOException e) {
            error(e.getMessage());
        }
    }

    /** A window with the local file's text (UTF-8); when editable, Save writes it back, then runs saved. */
    protected void showText(FileSource file, boolean editable, Runnable saved) {
        QueueEntry entry = (QueueEntry) file;
        String text;
        try (InputStream in = entry.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            error(e.getMessage());
            return;
        }
        JTextArea area = new JTextArea(text, 30, 90);
        area.setEditable(editable);
        area.setCaretPosition(0);
        JDialog window = new JDialog(AppState.getInstance().mainFrame,
                StringUtil.tran(editable ? "Edit" : "View") + " - " + entry.getPath());
        window.add(new JScrollPane(area));
        if (editable) {
            JButton save = new JButton(StringUtil.tran("Save"));
            save.addActionListener(e -> {
                try (OutputStream out = entry.getOutputStream()) {
                    out.write(area.getText().getBytes(StandardCharsets.UTF_8));
                    window.dispose();
                } catch (IOException ex) {
                    error(ex.getMessage());
                }
                saved.run();
            });
            window.add(save, BorderLayout.SOUTH);
        }
        window.pack();
        GuiUtils.centerDialog(window);
        window.setVisible(true);
    }

    /** The local actions on the selected entry: open (with), execute, reveal, new file, archives; and the shell console. */
    private void addActionItems(JPopupMenu menu) {
        menu.add(new NewShellConsoleAction(this));
        FileSource entry = getSelectedEntry();
        if (remoteMode || entry == null)
            return;
        menu.add(new OpenEntryAction(this, entry));
        JMenu with = new JMenu(StringUtil.tran("Open With"));
        for (ProgramInfo program : programs)
            with.add(new OpenWithAction(this, program, entry));
        with.add(new ChooseProgramAction(this));
        menu.add(with);
        menu.add(new ExecuteFileAction(this));
        menu.add(new RevealInFileManagerAction(this, entry));
        // templates: the files in the program folder's "templates" folder
        JMenu newFile = new JMenu(StringUtil.tran("New File"));
        newFile.add(new NewFileAction(this, StringUtil.tran("New File"), null));
        try {
            File[] templates = AppPaths.file("templates").listFiles();
            for (int i = 0; templates != null && i < templates.length; i++)
                if (templates[i].isFile())
                    newFile.add(new NewFileAction(this, templates[i].getName(), templates[i].getPath()));
        } catch (IOException e) {
            log.warn(e.getMessage());
        }
        menu.add(newFile);
        menu.addSeparator();
        for (MenuAction action : ArchiveTarget.actions(this))
            menu.add(action);
    }

    /** A local pane never connects. */
    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /** Some entry (row 1 or more) is selected; a remote pane must be connected. */
    public boolean canDelete() {
        return (!remoteMode || isConnected()) && !getSelectedEntries().isEmpty();
    }

    /** Exactly one entry (row 1 or more) is selected; a remote pane must be connected. */
    public boolean canRename() {
        return (!remoteMode || isConnected()) && fileTable.getSelectedRowCount() == 1 && getSelectedEntry() != null;
    }

    /** True when the active pane has a selection to queue. */
    public static boolean canQueue() {
        FilePane pane = AppState.getInstance().getActivePane();
        return pane != null && pane.fileTable.getSelectedRowCount() > 0;
    }

    public void listDistributions() {
        new DistributionListDialog(AppState.getInstance().mainFrame, (RemoteEntry) currentDir, this).setVisible(true);
    }

    /**
     * Also called when the quick-connect field gains focus and on Escape in the search field. A
     * local pane has nothing to connect to.
     */
    public void connect() {
    }

    /** Clears the selection of the other panes in the main window's tabs. */
    public void deselectOthers() {
        MainController c = AppState.getInstance().controller;
        if (c == null)
            return;
        for (JTabbedPane tabs : new JTabbedPane[] {c.leftTabs, c.rightTabs})
            for (int i = 0; i < tabs.getTabCount(); i++)
                if (tabs.getComponentAt(i) instanceof FilePanel && ((FilePanel) tabs.getComponentAt(i)).pane != this)
                    ((FilePanel) tabs.getComponentAt(i)).pane.fileTable.clearSelection();
    }

    /** The Go button's menu: history, bookmarks, synchronized browsing, save path, web search. */
    public void updateGoItems() {
        goPopup.removeAll();
        JMenu visited = new JMenu(new HistoryMenuAction(this));
        for (QueueEntry dir : history) {
            try {
                visited.add(new HistoryItemAction(this, dir));
            } catch (IOException e) {
                log.warn(e.getMessage());
            }
        }
        visited.addSeparator();
        visited.add(new ClearHistoryAction(this));
        goPopup.add(visited);
        goPopup.add(Bookmarks.getInstance().menu(this));
        JCheckBoxMenuItem sync = new JCheckBoxMenuItem(new SynchronizedBrowsingAction(this));
        sync.setSelected(synchronizedBrowsing);
        goPopup.add(sync);
        goPopup.add(new SavePathAction(this, false));
        goPopup.add(new SavePathAction(this, true));
        FileSource entry = getSelectedEntry();
        if (entry != null) {
            goPopup.addSeparator();
            goPopup.add(new SearchWebAction(this, entry.getName(), true));
            goPopup.add(new SearchWebAction(this, entry.getName(), false));
        }
    }

    /**
     * The table's popup (also the Actions button's): the items that fit the pane, local or remote
     * (S3 URLs and CloudFront, WebDAV locks by protocol); their isEnabled checks the selection.
     */
    public void updatePopupItems() {
        JPopupMenu m = tablePopup;
        m.removeAll();
        if (remoteMode && !isConnected()) {
            m.add(new PaneConnectAction(this));
            m.add(new PaneDisconnectAction(this));
            m.add(new PaneNewTabAction(this));
            m.addSeparator();
            for (AccountSettings site : AccountSettings.getSites())
                m.add(new ConnectAccountAction(this, site));
            return;
        }
        FileSource entry = getSelectedEntry();
        if (entry != null)
            m.add(new OpenEntryAction(this, entry));
        m.add(new ViewFileAction(this));
        m.add(new EditFileAction(this));
        if (!remoteMode) {
            JMenu actions = new JMenu(new ActionsMenuAction(this));
            addActionItems(actions.getPopupMenu());
            m.add(actions);
        }
        m.addSeparator();
        m.add(new QueueSelectedAction(this));
        JMenu queueTo = new JMenu(StringUtil.tran("Queue to"));
        MainController controller = AppState.getInstance().controller;
        for (JTabbedPane tabs : controller == null ? new JTabbedPane[0] : new JTabbedPane[] {controller.leftTabs, controller.rightTabs}) {
            for (Component tab : tabs.getComponents()) {
                FilePane other = tab instanceof FilePanel ? ((FilePanel) tab).pane : null;
                if (other != null && other != this && other.currentDir != null)
                    queueTo.add(new QueueToFolderAction(this, other.currentDir));
            }
        }
        if (queueTo.getItemCount() > 0)
            m.add(queueTo);
        m.add(new TransferCopyAction(this));
        m.add(new RenameFileAction(this));
        m.add(new DeleteFilesAction(this, false));
        if (remoteMode) {
            m.add(new MoveToAction(this, false));
            m.add(new DeleteFilesAction(this, true));
            m.add(new SendCommandAction(this));
            m.add(((RemotePane) this).newFolderAction());
            for (MenuAction action : ArchiveTarget.actions(this))
                m.add(action);
            AccountSettings site = currentDir == null ? null : currentDir.getSite();
            int protocol = site == null ? 0 : site.protocol;
            if (protocol >= 8) {
                m.addSeparator();
                m.add(new CopyUrlAction(this));
                m.add(new CopyWebUrlAction(this));
                m.add(new CopyTorrentUrlAction(this));
                m.add(new CopySignedUrlAction(this));
                m.add(new PreviewInWebBrowserAction(this));
                m.add(new ManageDistributionsAction(this));
                m.add(new UpdateMetadataAction(this));
                m.add(new BucketLoggingAction(this));
            } else if (protocol == 6 || protocol == 7) {
                m.addSeparator();
                m.add(new ShowLocksAction(this));
                m.add(new LockResourceAction(this));
                m.add(new UnlockResourceAction(this));
                m.add(new LockOptionsAction(this));
                m.add(new EditLockedAction(this));
                m.add(new ListResourceAction(this));
            }
            m.addSeparator();
            if (site != null)
                m.add(new ReconnectAction(this, (RemoteEntry) currentDir));
            m.add(new PaneDisconnectAction(this));
            m.add(new PaneNewTabAction(this));
        }
        m.addSeparator();
        m.add(new SearchFilesAction(this));
        m.add(new PropertiesAction(this, false));
        if (remoteMode)
            m.add(new PropertiesAction(this, true));
    }

    /** The More button's menu: the local actions on the selected entry. */
    public void updateSecondaryItems() {
        secondaryPopup.removeAll();
        addActionItems(secondaryPopup);
    }

    /** The Sort button's menu: one item a column, the current one checked. */
    public void updateSortItems() {
        sortPopup.removeAll();
        for (int c = 0; c < rows.getColumnCount(); c++) {
            int column = c;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(rows.getColumnName(c), order != null && order.column == c);
            item.addActionListener(e -> sortBy(column));
            sortPopup.add(item);
        }
    }

    /** Sizes the table columns to the viewport width (first resize only). */
    public static void setColumnWidth(FilePane pane, int width) {
        TableColumnModel columns = pane.fileTable.getColumnModel();
        int size = Math.min(100, width / 3);
        columns.getColumn(1).setPreferredWidth(size);
        columns.getColumn(0).setPreferredWidth(width - size);
    }

    /** Starts the program with the local file as its argument. */
    public static void openWith(ProgramInfo program, FileSource file) {
        try {
            new ProcessBuilder(program.path, file.getFile().getPath()).start();
        } catch (IOException e) {
            error(e.getMessage());
        }
    }

    /**
     * Queues a copy of each entry selected in the active pane into the folder target. A job's pane
     * is the remote pane whose site it uses.
     */
    public static void queueSelectedTo(FileSource target) {
        AppState app = AppState.getInstance();
        FilePane pane = app.getActivePane();
        RemotePane remote = pane instanceof RemotePane ? (RemotePane) pane : remotePane();
        List<TransferJob> jobs = new ArrayList<>();
        for (QueueEntry file : pane.getSelectedEntries()) {
            TransferJob job = new PlainParams();
            job.file = file;
            job.target = (QueueEntry) target;
            job.pane = remote;
            jobs.add(job);
        }
        app.transferManager.queue.addAll(jobs.toArray(new TransferJob[0]));
    }

    /** Queues the active pane's selection into the folder of the other side. */
    public static void queueSelected() {
        AppState app = AppState.getInstance();
        FilePane other = app.getActivePane().remoteMode ? app.localPanel.pane : remotePane();
        if (other == null || other.currentDir == null || other.remoteMode && !other.isConnected()) {
            error(StringUtil.tran("There is no folder to queue to."));
            return;
        }
        queueSelectedTo(other.currentDir);
    }

    /** Shows the folder holding the local file in the host's file manager. */
    public static void revealEntry(FileSource file) {
        File f = file.getFile().getAbsoluteFile();
        hostOpen(f.getParentFile() != null ? f.getParentFile() : f);
    }

    /** Searches the web for the text in the host's browser; not direct: the user edits the text first. */
    public static void searchWeb(String text, boolean direct) {
        if (!direct)
            text = (String) JOptionPane.showInputDialog(AppState.getInstance().mainFrame, StringUtil.tran("Search Web"),
                    StringUtil.tran("Search Web"), JOptionPane.QUESTION_MESSAGE, null, null, text);
        if (text == null || text.trim().length() == 0)
            return;
        try {
            DialogUtil.openUrl("https://www.google.com/search?q=" + URLEncoder.encode(text.trim(), "UTF-8"));
        } catch (Exception e) {
            error(e.getMessage());
        }
    }

    public void addBookmark() {
        List<String> paths = Bookmarks.getInstance().of(remoteMode);
        if (currentDir != null && !paths.contains(currentDir.getPath())) {
            paths.add(currentDir.getPath());
            MenuTools.run(Bookmarks.getInstance()::save);
        }
    }

    /** Adds the selected entries other than the archive to it, then reloads. */
    public void addToArchive(FileSource archive) {
        List<QueueEntry> files = getSelectedEntries();
        files.remove(archive);
        ArchiveTarget.run(this, archive.getPath(), () -> ArchiveTarget.add(archive.getFile(), files));
    }

    /**
     * Asks the name of a new archive in the file's folder (its type from the name) and adds the
     * selected entries to it, or only file when it is not selected; then reloads.
     */
    public void addToNewArchive(FileSource file) {
        String name = file.getName();
        if (file.isFile() && name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        name = JOptionPane.showInputDialog(AppState.getInstance().mainFrame,
            StringUtil.tran("Name of the new archive (zip, jar, tar, tar.gz, tar.bz2, tzp)"), name + ".zip");
        if (name == null || name.trim().length() == 0)
            return;
        File archive = new File(name.trim());
        if (!archive.isAbsolute())
            archive = new File(file.getFile().getAbsoluteFile().getParentFile(), name.trim());
        if (archive.exists() || !ArchiveTarget.open(archive).isArchive()) {
            error(StringUtil.tran(
                archive.exists() ? "The file already exists" : "Not a known archive type") + ": " + archive.getPath());
            return;
        }
        List<? extends FileSource> files = getSelectedEntries();
        List<? extends FileSource> added = files.contains(file) ? files : java.util.Collections.singletonList(file);
        File target = archive;
        ArchiveTarget.run(this, archive.getPath(), () -> ArchiveTarget.add(target, added));
    }

    /** Picks a program with a file chooser, puts it first under Open With and opens the selected entry with it. */
    public void chooseProgram() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(StringUtil.tran("Choose Program"));
        if (chooser.showOpenDialog(AppState.getInstance().mainFrame) != JFileChooser.APPROVE_OPTION)
            return;
        ProgramInfo program = new ProgramInfo(chooser.getSelectedFile().getName(), chooser.getSelectedFile().getPath());
        programs.removeIf(p -> p.path.equals(program.path));
        programs.add(0, program);
        FileSource entry = getSelectedEntry();
        if (entry != null)
            openWith(program, entry);
    }

    public void clearHistory() {
        history.clear();
    }

    /** A local pane has no session: nothing to do (RemotePane overrides it). */
    public void connectTo(AccountSettings account, boolean reconnect) {
    }

    /**
     * Copies a URL of the selected S3 object to the clipboard. kind: 1 URL, 2 torrent URL, 3
     * signed URL (asks for how long it stays valid), 4 web URL (the bucket named as a host, for
     * buckets served under their own domain name).
     */
    public void copyUrl(int kind) {
        FileSource entry = getSelectedEntry();
        String bucket = entry instanceof RemoteEntry ? ((RemoteEntry) entry).getBucket() : null;
        String key = bucket == null ? null : S3FileSystem.getKeyName(entry.getPath());
        if (key == null) {
            error(StringUtil.tran("Select an S3 object first"));
            return;
        }
        FileEntry file = FileEntry.create(3, (short) 1, entry.getName(), entry.getPath(), 0L, null);
        file.settings = ((RemoteEntry) entry).getSite();
        String url = S3FileSystem.getUrl(file);
        if (kind == 2) {
            url += "?torrent";
        } else if (kind == 3) {
            String hours = JOptionPane.showInputDialog(this, StringUtil.tran("Valid for hours"), "24");
            if (hours == null) {
                return;
            }
            try {
                url = S3FileSystem.getSignedUrl(file, System.currentTimeMillis() / 1000 + (long) (Double.parseDouble(hours.trim()) * 3600));
            } catch (NumberFormatException e) {
                url = null;
            }
        } else if (kind == 4) {
            url = "http://" + bucket + "/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        }
        if (url == null) {
            error(StringUtil.tran("The URL could not be made"));
            return;
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
    }

    /**
     * Creates a file in the folder (beside it when it is a file on disk, as an archive is) named
     * name, or "name (2)" and so on when taken, with the template file's content (empty when
     * null), and lists it.
     */
    public void createFile(FileSource directory, String name, String template) {
        File dir = directory.getFile().isDirectory() ? directory.getFile() : directory.getFile().getAbsoluteFile().getParentFile();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File file = new File(dir, name);
        for (int i = 2; file.exists(); i++)
            file = new File(dir, base + " (" + i + ")" + (dot > 0 ? name.substring(dot) : ""));
        try {
            if (template == null)
                Files.createFile(file.toPath());
            else
                Files.copy(new File(template).toPath(), file.toPath());
        } catch (IOException e) {
            error(StringUtil.tran("Cannot create") + " " + file + ": " + e);
        }
        reload();
    }

    /** Deletes the selection after a confirmation (FileListModel.deleteSelected); queued is for remote panes. */
    public void delete(boolean queued) {
        ((LocalPane) this).model.deleteSelected();
    }

    /** A local pane has no session: nothing to do (RemotePane overrides it). */
    public void disconnect() {
    }

    /** Opens the file's text in an editor window. */
    public void edit(FileSource file) {
        showText(file, true, this::reload);
    }

    public void editBookmark() {
        MenuTools.editBookmarks(this);
    }

    /** Row 0 goes up to the parent folder, a folder is listed, a file opened. */
    public void enterPressed() {
        if (fileTable.getSelectedRow() == 0) {
            QueueEntry parent = currentDir == null ? null : currentDir.getParent();
            if (parent != null)
                changeDirectory(parent);
            return;
        }
        FileSource entry = getSelectedEntry();
        if (entry != null)
            open(entry);
    }

    /** Runs the selected local file as a program in its folder. */
    public void execute() {
        FileSource entry = getSelectedEntry();
        if (entry == null || !entry.isFile())
            return;
        File file = entry.getFile().getAbsoluteFile();
        try {
            new ProcessBuilder(file.getPath()).directory(file.getParentFile()).inheritIO().start();
        } catch (IOException e) {
            error(e.getMessage());
        }
    }

    /** Extracts the archive into the directory, then reloads. */
    public void extractArchive(ArchiveTarget archive, FileSource directory) {
        ArchiveTarget.run(this, archive.getFile().getPath(), () -> ArchiveTarget.extract(archive.getFile(), directory.getFile()));
    }

    /**
     * Extracts a remote archive into the remote folder target: downloads it, extracts the copy and
     * uploads the content, on a thread with a progress window; then reloads.
     */
    public void extractEntries(FileSource archive, RemoteEntry target) {
        ProgressDialog progress = new ProgressDialog(AppState.getInstance().mainFrame, StringUtil.tran("Extract To"), target.getPath());
        progress.configure(false, true);
        progress.setVisible(true);
        new Thread(() -> {
            ArchiveTarget.run(this, archive.getPath(), () -> {
                File copy = ArchiveTarget.download(archive);
                File content = new File(copy.getParentFile(), "content");
                try {
                    if (!ArchiveTarget.extract(copy, content))
                        return false;
                    for (QueueEntry entry : QueueEntry.fromFile(content).listEntries())
                        entry.transfer(new TransferTarget(target), 0, progress);
                    return true;
                } finally {
                    QueueEntry.fromFile(copy.getParentFile()).delete();
                }
            });
            progress.finish();
        }).start();
    }

    /**
     * Extracts the archive into directory when that is another folder, else into the archive's
     * folder (a remote archive through extractEntries); then reloads.
     */
    public void extractHere(FileSource archive, FileSource directory) {
        boolean other = directory != null && directory.isDirectory() && !directory.getPath().equals(archive.getPath());
        if (archive.remote) {
            extractEntries(archive, other ? (RemoteEntry) directory : RemoteEntry.withTarget((RemoteEntry) archive, "."));
            return;
        }
        File folder = other ? directory.getFile() : archive.getFile().getAbsoluteFile().getParentFile();
        ArchiveTarget.run(this, archive.getPath(), () -> ArchiveTarget.extract(archive.getFile(), folder));
    }

    /** A local pane has no session: nothing to do (RemotePane overrides it). */
    public void moveTo(boolean queued) {
    }

    /** A folder is listed in this pane; a file opens in the host's default program. */
    public void open(FileSource file) {
        // an archive counts as a folder here (Extract To) but opens in the host's program
        if (file.isDirectory() && file.getFile().isDirectory())
            changeDirectory((QueueEntry) file);
        else
            hostOpen(file.getFile());
    }

    /** Lists the local folder at path (history items, bookmarks). */
    public void openPath(String path) {
        File dir = new File(path).getAbsoluteFile();
        if (dir.isDirectory())
            changeDirectory(QueueEntry.fromFile(dir));
        else
            error(StringUtil.tran("Folder not found") + ": " + path);
    }

    /**
     * Asks for a name (a part of it, or a pattern with * and ? as in the filter) and searches the
     * folders under the current one on a worker thread; the folder of a found entry can be opened.
     */
    public void openSearch() {
        QueueEntry dir = currentDir;
        String text = dir == null ? null : JOptionPane.showInputDialog(AppState.getInstance().mainFrame,
                StringUtil.tran("Search for files named") + ":", StringUtil.tran("Search"), JOptionPane.QUESTION_MESSAGE);
        if (text == null || text.trim().length() == 0)
            return;
        String pattern = text.trim().toLowerCase();
        setCursor(AppState.waitCursor);
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            try (Stream<Path> paths = Files.walk(dir.getFile().toPath())) {
                paths.skip(1).filter(p -> matches(pattern, p.getFileName().toString())).limit(1000)
                        .forEach(p -> found.add(p.toString()));
            } catch (IOException | UncheckedIOException e) {
                log.warn(e.getMessage());
            }
            SwingUtilities.invokeLater(() -> showFound(text, found));
        }, "SearchFiles").start();
    }

    private void showFound(String text, List<String> found) {
        setCursor(AppState.defaultCursor);
        JList<String> list = new JList<>(found.toArray(new String[0]));
        list.setVisibleRowCount(15);
        Object[] options = {StringUtil.tran("Go to Folder"), StringUtil.tran("Close")};
        int choice = JOptionPane.showOptionDialog(AppState.getInstance().mainFrame,
                new Object[] {found.size() + " " + StringUtil.tran("found") + ": " + text, new JScrollPane(list)},
                StringUtil.tran("Search"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        if (choice == 0 && list.getSelectedValue() != null)
            openPath(new File(list.getSelectedValue()).getParent());
    }

    /** Opens a console window running a shell in the pane's folder. */
    public void openShellConsole() {
        try {
            ShellHelper.openConsole(currentDir.getFile());
        } catch (IOException e) {
            error(e.getMessage());
        }
    }

    /**
     * Opens the selected S3 object's URL in the web browser.
     */
    public void previewInWebBrowser() {
        FileSource entry = getSelectedEntry();
        String bucket = entry instanceof RemoteEntry ? ((RemoteEntry) entry).getBucket() : null;
        try {
            if (bucket == null || S3FileSystem.getKeyName(entry.getPath()) == null) {
                throw new IOException(StringUtil.tran("Select an S3 object first"));
            }
            DialogUtil.openUrl(S3FileSystem.getUrl(FileEntry.create(3, (short) 1, entry.getName(), entry.getPath(), 0L, null)));
        } catch (IOException | URISyntaxException e) {
            error(e.getMessage());
        }
    }

    public void removeBookmark() {
        if (currentDir != null && Bookmarks.getInstance().of(remoteMode).remove(currentDir.getPath()))
            MenuTools.run(Bookmarks.getInstance()::save);
    }

    /** Asks for the selected entry's new name and renames it in its folder (never over another entry). */
    public void rename() {
        FileSource entry = getSelectedEntry();
        if (entry == null)
            return;
        String name = (String) JOptionPane.showInputDialog(AppState.getInstance().mainFrame, StringUtil.tran("New name") + ":",
                StringUtil.tran("Rename"), JOptionPane.QUESTION_MESSAGE, null, null, entry.getName());
        if (name == null || name.trim().length() == 0 || name.trim().equals(entry.getName()))
            return;
        QueueEntry target = QueueEntry.findChild(((QueueEntry) entry).getParent(), name.trim());
        if (target.exists())
            error(StringUtil.tran("The file already exists") + ": " + target.getName());
        else if (!((LocalPane) this).model.renameFile((QueueEntry) entry, target))
            error(StringUtil.tran("Failed to rename") + " " + entry.getName());
    }

    /**
     * Saves the local path (the active pane's selected entry) or the remote path (the remote
     * pane's selected entry, else its folder) to the clipboard.
     */
    public void copyPath(boolean remote) {
        FilePane pane = remote ? AppState.getRemotePane() : AppState.getInstance().getActivePane();
        FileSource entry = pane == null ? null : pane.getSelectedEntry() != null ? pane.getSelectedEntry() : pane.currentDir;
        if (entry != null)
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(entry.getPath()), null);
    }

    /** A local pane has no session: nothing to do (RemotePane overrides it). */
    public void sendCommand() {
    }

    /**
     * Shows the selected entries' (row 0: the current folder's) size with their content, files and
     * folders counted; for one entry also its folder, date and access. changeMode is for remote panes.
     */
    public void showProperties(boolean changeMode) {
        List<QueueEntry> entries = getSelectedEntries();
        if (entries.isEmpty() && currentDir != null)
            entries.add(currentDir);
        long[] sum = new long[3];
        StringBuilder text = new StringBuilder();
        try {
            for (QueueEntry entry : entries)
                FileUtil.measure(entry.getFile(), sum);
        } catch (IOException | UncheckedIOException e) {
            text.append(StringUtil.tran("Error")).append(": ").append(e.getMessage()).append('\n');
        }
        if (entries.size() == 1) {
            File f = entries.get(0).getFile().getAbsoluteFile();
            text.append(StringUtil.tran("Name")).append(": ").append(entries.get(0).getName()).append('\n')
                .append(StringUtil.tran("Folder")).append(": ").append(f.getParent()).append('\n')
                .append(StringUtil.tran("Modified")).append(": ")
                .append(GlobalSettings.getInstance().dateFormat().format(new Date(f.lastModified()))).append('\n')
                .append(StringUtil.tran("Access")).append(": ").append(f.canRead() ? "r" : "-")
                .append(f.canWrite() ? "w" : "-").append(f.canExecute() ? "x" : "-")
                .append(f.isHidden() ? " " + StringUtil.tran("hidden") : "").append('\n');
        }
        text.append(StringUtil.tran("Size")).append(": ").append(DialogUtil.formatSize(sum[0])).append(" (")
            .append(sum[0]).append(" ").append(StringUtil.tran("bytes")).append(")\n")
            .append(sum[1]).append(" ").append(StringUtil.tran("files")).append(", ")
            .append(sum[2]).append(" ").append(StringUtil.tran("folders"));
        JOptionPane.showMessageDialog(AppState.getInstance().mainFrame, text.toString(), StringUtil.tran("Properties"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void toggleSynchronizedBrowsing() {
        synchronizedBrowsing = !synchronizedBrowsing;
    }

    /** Uploads the selection into the current folder of the remote pane (RemotePane downloads). */
    public void transferCopy() {
        RemotePane remote = remotePane();
        if (remote == null || !remote.isConnected())
            error(StringUtil.tran("Connect the remote pane first."));
        else
            remote.upload(getSelectedEntries().toArray(new QueueEntry[0]));
    }

    /** Shows the file's text in a read-only window. */
    public void view(FileSource file) {
        showText(file, false, null);
    }
}
