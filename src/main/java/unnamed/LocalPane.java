package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * The local file pane; its FileListModel loads, sorts and filters currentDir.
 */
public class LocalPane extends FilePane {
    public final FileListModel model;

    /**
     * Starts in the user's home folder. comparator: the sort order (a FileComparator; null gives
     * the default one, since FileListUpdate lists nothing without a comparator).
     */
    public LocalPane(Comparator comparator) {
        super(false);
        currentDir = QueueEntry.fromFile(new File(System.getProperty("user.home")).getAbsoluteFile());
        history.add(currentDir);
        model = new FileListModel(this, comparator != null ? comparator : new FileComparator());
        setListModel(model, model.comparator, model::startSort);
    }

    public void applyFilter() {
        model.startSearch();
    }

    public void reload() {
        model.reload();
    }
}
