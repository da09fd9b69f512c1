package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table of CloudFront distributions, one per row. Every cell of a row is the row's Distribution;
 * the renderer picks the field by column (see DistributionListDialog.columnNames). Rows may be
 * changed from worker threads: the list is synchronized and the change events go to the event
 * thread. A row index past the end (a stale paint) gives null.
 */
public class RowTableModel extends AbstractTableModel {
    private final Vector rows = new Vector();

    public int getColumnCount() {
        return DistributionListDialog.columnNames.length;
    }

    public String getColumnName(int column) {
        return DistributionListDialog.columnNames[column];
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        synchronized (rows) {
            return row < rows.size() ? rows.get(row) : null;
        }
    }

    private void changed() {
        SwingUtilities.invokeLater(this::fireTableDataChanged);
    }

    public void addRows(Distribution[] distributions) {
        if (distributions != null)
            rows.addAll(Arrays.asList(distributions));
        changed();
    }

    public void clearRows() {
        rows.clear();
        changed();
    }

    public void removeRow(Distribution distribution) {
        rows.remove(distribution);
        changed();
    }

    public void addDistribution(Distribution distribution) {
        rows.add(distribution);
        changed();
    }

    /**
     * Puts the new distribution in the old one's row; nothing happens when the old one is gone.
     */
    public void replaceDistribution(Distribution old, Distribution distribution) {
        synchronized (rows) {
            int i = rows.indexOf(old);
            if (i >= 0)
                rows.set(i, distribution);
        }
        changed();
    }
}
