/*
 * Shows a modal grid of read and write boxes for the selected remote entries and turns the ticked
 * boxes into a Permissions value. Without queued, the change runs at once through the pane's
 * model. With queued, each entry becomes its own PROPERTIES transfer job. Cancel or closing the
 * dialog changes nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * The properties of a remote pane's selection: read and write for the owner, the group and
 * others (644 preset), then RemoteFileListModel.changePermissions (chmod on FTP and SFTP), or,
 * queued, one change-of-properties job per entry.
 */
public class PermissionsDialog {
    private PermissionsDialog() {
    }

    public static void show(RemotePane pane, boolean queued) {
        List<QueueEntry> entries = pane.getSelectedEntries();
        // An empty selection shows no dialog.
        if (entries.isEmpty()) {
            return;
        }
        String[] who = {"Owner", "Group", "Others"};
        JCheckBox[][] boxes = new JCheckBox[3][2];
        JPanel grid = new JPanel(new GridLayout(0, 3));
        grid.add(new JLabel());
        grid.add(new JLabel(StringUtil.tran("Read")));
        grid.add(new JLabel(StringUtil.tran("Write")));
        for (int i = 0; i < 3; i++) {
            grid.add(new JLabel(StringUtil.tran(who[i])));
            for (int j = 0; j < 2; j++) {
                // Read is ticked in every row and write only for the owner, from j == 0 or i == 0.
                boxes[i][j] = new JCheckBox("", j == 0 || i == 0);
                grid.add(boxes[i][j]);
            }
        }
        JCheckBox recurse = new JCheckBox(StringUtil.tran("Apply to the content of folders"));
        JPanel form = new JPanel(new BorderLayout());
        // A single entry shows its path, several show a count such as 3 files.
        form.add(new JLabel(entries.size() == 1 ? entries.get(0).getPath()
            : entries.size() + " " + StringUtil.tran("files")), BorderLayout.NORTH);
        form.add(grid, BorderLayout.CENTER);
        form.add(recurse, BorderLayout.SOUTH);
        if (JOptionPane.showConfirmDialog(pane, form, StringUtil.tran("Properties"),
            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // Rows are owner, group and others and columns are read and write, the layout
            // Permissions expects.
            boolean[][] rights = new boolean[3][2];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    rights[i][j] = boxes[i][j].isSelected();
                }
            }
            if (!queued) {
                pane.model.changePermissions(entries, new Permissions(rights), recurse.isSelected());
                return;
            }
            TransferJob[] jobs = new TransferJob[entries.size()];
            for (int i = 0; i < jobs.length; i++) {
                jobs[i] = new TransferJob();
                jobs[i].mode = TransferJob.PROPERTIES;
                jobs[i].file = entries.get(i);
                jobs[i].pane = pane;
                // Every job wraps the same rights rows and shares the one recurse choice.
                jobs[i].permissions = new Permissions(rights);
                jobs[i].recurse = recurse.isSelected();
            }
            AppState.getInstance().transferManager.queue.addAll(jobs);
        }
    }
}
