package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The bookmarked folders of the local and the remote panes, kept in bookmarks.txt in the program
 * folder. A bookmarks file has one "local&lt;TAB&gt;path" or "remote&lt;TAB&gt;path" line a bookmark;
 * empty lines and lines starting with # are skipped.
 */
public class Bookmarks {
    private static Log log = LogFactory.getLog(Bookmarks.class);
    private static Bookmarks instance;

    public final List<String> local = new ArrayList<>();
    public final List<String> remote = new ArrayList<>();

    /** The bookmarks, read from the program folder on first use. */
    public static synchronized Bookmarks getInstance() {
        if (instance == null) {
            instance = new Bookmarks();
            try {
                File file = AppPaths.file("bookmarks.txt");
                if (file.isFile()) {
                    instance.read(file);
                }
            } catch (IOException e) {
                log.warn(e.getMessage());
            }
        }
        return instance;
    }

    /** The bookmarks of a remote pane (remote true) or of the local pane. */
    public List<String> of(boolean remoteSide) {
        return remoteSide ? remote : local;
    }

    /** Replaces the bookmarks with a file's; a bad line fails the read and changes nothing. */
    public synchronized void read(File file) throws IOException {
        List<String> newLocal = new ArrayList<>(), newRemote = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            int tab = line.indexOf('\t');
            String kind = tab < 0 ? "" : line.substring(0, tab);
            String path = line.substring(tab + 1).trim();
            if (!(kind.equals("local") || kind.equals("remote")) || path.isEmpty()) {
                throw new IOException(file + ":" + (i + 1) + ": " + StringUtil.tran("not a bookmark line"));
            }
            (kind.equals("local") ? newLocal : newRemote).add(path);
        }
        local.clear();
        local.addAll(newLocal);
        remote.clear();
        remote.addAll(newRemote);
    }

    public synchronized void write(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String path : local) {
            lines.add("local\t" + path);
        }
        for (String path : remote) {
            lines.add("remote\t" + path);
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /** Writes the bookmarks to the program folder. */
    public void save() throws IOException {
        write(AppPaths.file("bookmarks.txt"));
    }

    /**
     * The pane's Bookmark submenu: add and remove the current folder, edit, then one item a
     * bookmark of the pane's side.
     */
    public JMenu menu(FilePane pane) {
        JMenu menu = new JMenu(new BookmarkMenuAction(pane));
        menu.add(new PaneBookmarkAddAction(pane));
        menu.add(new PaneBookmarkRemoveAction(pane));
        menu.add(new PaneBookmarkEditAction(pane));
        List<String> paths = of(pane.remoteMode);
        if (!paths.isEmpty()) {
            menu.addSeparator();
        }
        for (String path : paths) {
            menu.add(new BookmarkItemAction(pane, path));
        }
        return menu;
    }
}
