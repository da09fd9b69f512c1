package unnamed;

import java.util.Comparator;

/**
 * The local file pane; its FileListModel loads, sorts and filters currentDir.
 */
public class Browser extends AwsCredentials {
    public final FileListModel model;

    /**
     * comparator: the sort order (a FileComparator), or null for none.
     */
    public Browser(Comparator comparator) {
        super(false);
        model = new FileListModel(this, comparator);
    }

    public void applyFilter() {
        model.startSearch();
    }

    public void reload() {
        model.reload();
    }
}
