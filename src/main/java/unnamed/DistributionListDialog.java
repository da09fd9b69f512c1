/*
 * The constructor builds the components, then loadDistributions installs the renderer and bucket
 * filter and starts the first listing. Refresh and either filter button repeat that listing
 * through refreshDistributions, while Delete runs its own worker. Every network step opens a fresh
 * SiteSession from entry and pane and disconnects it in a finally block. The workers write the
 * shared tableModel and bucketNames: a listing replaces all rows and stores the bucket names that
 * New and Edit later pass to DistributionDialog, together with the entry's bucket name.
 */
package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import resources.bundle.StringUtil;

/**
 * Modal dialog that lists distributions, filtered either to the bucket named in the entry or to
 * all of them. Network calls run on worker threads, each behind its own progress dialog.
 */
public final class DistributionListDialog extends JDialog {

    /**
     * Header labels, translated once when the class loads, in the same order as the renderer's
     * column cases 0 to 5.
     */
    public static final String[] columnNames = {
        StringUtil.tran("Bucket"),
        StringUtil.tran("Domain Name"),
        StringUtil.tran("Status"),
        StringUtil.tran("Comments"),
        StringUtil.tran("Last Modified"),
        StringUtil.tran("Enabled")
    };

    /**
     * Preferred widths in pixels, indexed by column; loadDistributions reads one entry per model
     * column, so this needs at least as many entries as the model has columns.
     */
    public static final int[] columnWidths = {
        70,
        200,
        50,
        100,
        100,
        40
    };

    /**
     * Worker threads clear and refill this model after each successful listing and remove a row
     * after a successful delete.
     */
    public RowTableModel tableModel = null;

    /**
     * Bucket names from the last listBuckets call that returned; null until a listing gets that
     * far, and passed as is to each DistributionDialog opened by New or Edit.
     */
    private String[] bucketNames = null;

    /**
     * Its bucket drives the filter and the editor's bucket name, and it is passed with pane to
     * SiteSession.createClient on every network call.
     */
    private RemoteEntry entry;

    private FilePane pane = null;

    public DistributionListDialog(JFrame parent, RemoteEntry entry, FilePane pane) {

        // The title is translated, and the true flag makes the dialog modal.
        super(parent, StringUtil.tran("List Distributions"), true);

        this.entry = entry;
        this.pane = pane;
        // Created before buildLayout, because buildLayout hands this model to table.setModel.
        this.tableModel = new RowTableModel();

        // Must run before loadDistributions, which uses table, bucketRadio and allRadio; those
        // fields are only assigned in buildLayout, so the other order would meet nulls.
        buildLayout();

        loadDistributions();

        // Applied after the pack call in buildLayout, so this fixed 650 by 250 size replaces the
        // packed size.
        setSize(650, 250);
    }

    /**
     * Installs the shared cell renderer and column widths, sets up the bucket filter from the
     * entry, and then starts the first listing in the background.
     */
    private void loadDistributions() {

        // One renderer instance serves every column; each non-null cell value is cast to
        // Distribution, and the column index picks which field to show.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public final Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int col) {

                JComponent comp = this;
                if (value != null) {
                    Distribution dist = (Distribution)value;
                    switch (col) {
                    // A null bucket or null comments shows as an empty string; domain name and
                    // status are set as they are.
                    case 0: setText(dist.bucket == null ? "" : dist.getBucketName()); break;
                    case 1: setText(dist.domainName); break;
                    case 2: setText(dist.status); break;
                    case 3: setText(dist.comments == null ? "" : dist.comments); break;
                    // Formatted with the date format from the global settings each time the cell
                    // is drawn.
                    case 4: setText(GlobalSettings.getInstance().dateFormat().format(dist.lastModified)); break;
                    // Column 5 returns a new checkbox showing enabled in place of this label, so
                    // the colour and font steps below apply to whichever component was picked.
                    case 5: JCheckBox check = new JCheckBox();
                        check.setSelected(dist.enabled);
                        comp = check; break;
                    }
                }

                if (isSelected) {
                    comp.setForeground(table.getSelectionForeground());
                    comp.setBackground(table.getSelectionBackground());
                } else {
                    comp.setForeground(table.getForeground());
                    comp.setBackground(table.getBackground());
                }

                comp.setFont(table.getFont());
                return comp;
            }
        };

        // The renderer is registered for each column's class, and the preferred width comes from
        // columnWidths at the same index.
        for (int colIndex = 0; colIndex < tableModel.getColumnCount(); colIndex++) {
            table.setDefaultRenderer(tableModel.getColumnClass(colIndex), renderer);
            table.getColumnModel().getColumn(colIndex).setPreferredWidth(columnWidths[colIndex]);
        }

        // Example: if getBucketName yields photos, the bucket button is enabled, selected and
        // relabelled photos, so the first listing is filtered; a null name selects All and
        // disables the bucket button.
        String bucketName = null;
        if ((bucketName = DomainUtils.getBucketName(entry.getBucket())) != null) {
            bucketRadio.setEnabled(true);
            bucketRadio.setSelected(true);
            bucketRadio.setText(bucketName);
        } else {
            allRadio.setSelected(true);
            bucketRadio.setEnabled(false);
        }

        // The listing runs on this new thread, so the constructor returns without waiting for the
        // network calls.
        Thread workerThread = new Thread() {
            public final void run() {
                ProgressDialog prgdlg = new ProgressDialog(DistributionListDialog.this, StringUtil.tran("List Distributions"), StringUtil.tran("Retrieve"));
                prgdlg.configure(false, true);
                GuiUtils.centerDialog(prgdlg);
                prgdlg.setVisible(true);

                // A null client skips the whole listing; the dialog then says so and can be closed.
                SiteSession cf = SiteSession.createClient(DistributionListDialog.this.entry, DistributionListDialog.this.pane);
                if (cf != null) {
                    Distribution[] distList = null;
                    try {
                        // With the bucket filter, the entry is passed. Otherwise null is
                        // passed and all distributions are requested.
                        if (bucketRadio.isSelected()) {
                            // The radio is read when the thread runs, so the listing follows the
                            // filter selected at that moment.
                            distList = cf.listDistributions(DistributionListDialog.this.entry);
                        } else {
                            distList = cf.listDistributions(null);
                        }
                        // Rows are cleared only after listDistributions returns, so a failed call
                        // leaves the previous rows in place.
                        tableModel.clearRows();
                        tableModel.addRows(distList);

                        // Fetched after the rows are filled; if this call throws, the table is
                        // already updated but bucketNames keeps its earlier value.
                        bucketNames = cf.listBuckets(true);

                        // On success the progress dialog is stopped and dismissed; after a caught
                        // error it stays up with the message and is reconfigured instead.
                        prgdlg.stop();
                        prgdlg.dismiss();
                    } catch (IOException exIO) {
                        prgdlg.showError(StringUtil.tran("Error") + ": " + exIO.getMessage());
                        prgdlg.stop();
                        prgdlg.configure(true, true);
                    } catch (SessionException exCF) {
                        prgdlg.showError(StringUtil.tran("Error") + ": " + exCF.getMessage());
                        prgdlg.stop();
                        prgdlg.configure(true, true);
                    } finally {
                        // Reached after success, after a caught error and after any other
                        // exception, so each worker clears its callback and disconnects its own
                        // session.
                        cf.setCallback(null);
                        cf.disconnect();
                    }
                } else {
                    // No session exists here, so nothing is disconnected; only the error is shown.
                    prgdlg.showError(StringUtil.tran("Error") + ": " + StringUtil.tran("Not connected"));
                    prgdlg.stop();
                    prgdlg.configure(true, true);
                }
            }
        };

        workerThread.start();
    }

    /**
     * Creates every component field, wires the two filter radios and the five buttons to the
     * static handle methods, and packs the dialog.
     */
    private void buildLayout() {

        filterGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        tableScroll = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        filterPanel = new javax.swing.JPanel();
        bucketRadio = new javax.swing.JRadioButton();
        allRadio = new javax.swing.JRadioButton();
        buttonPanel = new javax.swing.JPanel();
        newButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // Closing the window disposes the dialog, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        contentPanel.setLayout(new java.awt.BorderLayout());

        table.setModel(this.tableModel);
        // Single selection, so Delete and Edit act on the one row that getSelectedRow returns.
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableScroll.setViewportView(table);

        contentPanel.add(tableScroll, java.awt.BorderLayout.CENTER);

        // Both radios share filterGroup, so selecting one deselects the other.
        filterGroup.add(bucketRadio);
        // This default selection is overridden by loadDistributions depending on whether the
        // entry names a bucket.
        bucketRadio.setSelected(true);
        // Untranslated placeholder; loadDistributions replaces it with the bucket name when the
        // entry has one.
        bucketRadio.setText("Bucket");
        // Each click on either filter button starts a new listing through refreshDistributions.
        bucketRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleFilter(DistributionListDialog.this, evt);
            }
        });

        filterPanel.add(bucketRadio);

        filterGroup.add(allRadio);
        // Button and All labels come from this bundle directly, while the title, headers and
        // progress texts use StringUtil.tran.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        allRadio.setText(bundle.getString("All"));
        allRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleFilter(DistributionListDialog.this, evt);
            }
        });

        filterPanel.add(allRadio);

        // Filter buttons go above the table, and the button row goes below it at the south edge.
        contentPanel.add(filterPanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        
        newButton.setText(bundle.getString("New"));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleNew(DistributionListDialog.this, evt);
            }
        });

        buttonPanel.add(newButton);

        deleteButton.setText(bundle.getString("Delete"));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleDelete(DistributionListDialog.this, evt);
            }
        });

        buttonPanel.add(deleteButton);

        editButton.setText(bundle.getString("Edit"));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleEdit(DistributionListDialog.this, evt);
            }
        });

        buttonPanel.add(editButton);

        refreshButton.setText(bundle.getString("Refresh"));
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleRefresh(DistributionListDialog.this, evt);
            }
        });

        buttonPanel.add(refreshButton);

        closeButton.setText(bundle.getString("Close"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleClose(DistributionListDialog.this, evt);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * Repeats the worker from loadDistributions without touching the renderer or the filter
     * buttons: it reads the current radio selection, replaces all rows and reloads bucketNames.
     * Called by Refresh and by either filter button.
     */
    private void refreshDistributions() {
        Thread worker = new Thread() {
            public final void run() {

                ProgressDialog prgdlg = new ProgressDialog(DistributionListDialog.this, StringUtil.tran("List Distributions"), StringUtil.tran("Retrieve"));
                prgdlg.configure(false, true);
                GuiUtils.centerDialog(prgdlg);
                prgdlg.setVisible(true);

                SiteSession cf = SiteSession.createClient(DistributionListDialog.this.entry, DistributionListDialog.this.pane);
                if (cf != null) {
                    Distribution[] distList = null;
                    try {
                        if (bucketRadio.isSelected()) {
                            distList = cf.listDistributions(DistributionListDialog.this.entry);
                        } else {
                            distList = cf.listDistributions(null);
                        }
                        tableModel.clearRows();
                        tableModel.addRows(distList);
                        
                        bucketNames = cf.listBuckets(true);

                        prgdlg.stop();
                        prgdlg.dismiss();
                    } catch (IOException exIO) {
                        prgdlg.showError(StringUtil.tran("Error") + ": " + exIO.getMessage());
                        prgdlg.stop();
                        prgdlg.configure(true, true);
                    } catch (SessionException exCF) {
                        prgdlg.showError(StringUtil.tran("Error") + ": " + exCF.getMessage());
                        prgdlg.stop();
                        prgdlg.configure(true, true);
                    } finally {
                        cf.setCallback(null);
                        cf.disconnect();
                    }
                } else {
                    prgdlg.showError(StringUtil.tran("Error") + ": " + StringUtil.tran("Not connected"));
                    prgdlg.stop();
                    prgdlg.configure(true, true);
                }
            }
        };

        worker.start();
    }

    /**
     * Same effect as closing the window, since the close operation is DISPOSE_ON_CLOSE.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Opens the editor with 1 and no distribution, passing the entry's bucket name, which may be
     * null, and whatever bucketNames the last listing stored.
     */
    private void openNewDistribution() {
        String bucketName = DomainUtils.getBucketName(entry.getBucket());
        DistributionDialog dialog = new DistributionDialog(this, 1, null, entry, pane, bucketNames, bucketName);
        GuiUtils.centerDialog(dialog);
        dialog.setVisible(true);
    }

    /**
     * Does nothing when no row is selected, since getSelectedRow then returns -1. The row is
     * removed only after deleteDistribution returns, so a failed delete leaves the table
     * unchanged.
     */
    private void deleteSelected() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            // The value at column 1 is the row's Distribution, as the renderer also expects; it is
            // read here, before the worker starts.
            final Distribution dist = (Distribution)table.getValueAt(row, 1);

            Thread worker = new Thread() {
                public Distribution distribution = null;

                {
                    // The instance initializer copies the final local into this field, so run
                    // deletes the distribution chosen at click time even if the selection changes
                    // later.
                    distribution = dist;
                }

                public final void run() {

                    ProgressDialog prgdlg = new ProgressDialog(DistributionListDialog.this, StringUtil.tran("Delete Distribution"), StringUtil.tran("Delete"));
                    prgdlg.configure(false, true);
                    GuiUtils.centerDialog(prgdlg);
                    prgdlg.setVisible(true);

                    SiteSession cf = SiteSession.createClient(DistributionListDialog.this.entry, DistributionListDialog.this.pane);
                    if (cf != null) {
                        try {
                            cf.deleteDistribution(distribution);
                            // removeRow receives the Distribution object, not the row index.
                            tableModel.removeRow(distribution);

                            prgdlg.stop();
                            prgdlg.dismiss();
                        } catch (IOException exIO) {
                            prgdlg.showError(StringUtil.tran("Error") + ": " + exIO.getMessage());
                            prgdlg.stop();
                            prgdlg.configure(true, true);
                        } catch (SessionException exCF) {
                            prgdlg.showError(StringUtil.tran("Error") + ": " + exCF.getMessage());
                            prgdlg.stop();
                            prgdlg.configure(true, true);
                        } finally {
                            cf.setCallback(null);
                            cf.disconnect();
                        }
                    } else {
                        prgdlg.showError(StringUtil.tran("Error") + ": " + StringUtil.tran("Not connected"));
                        prgdlg.stop();
                        prgdlg.configure(true, true);
                    }
                }
            };

            worker.start();
        }
    }

    /**
     * Opens the editor with 2 and the selected row's Distribution, with the same bucket name and
     * bucketNames as New; without a selection nothing happens.
     */
    private void editSelected() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            String bucketName = DomainUtils.getBucketName(entry.getBucket());
           Distribution dist = (Distribution)table.getValueAt(row, 1);
           DistributionDialog dialog = new DistributionDialog(this, 2, dist, entry, pane, bucketNames, bucketName);
           GuiUtils.centerDialog(dialog);
           dialog.setVisible(true);
        }
    }

    /**
     * The event is not used; any filter click simply relists.
     */
    private void onFilterChanged(java.awt.event.ActionEvent evt) {
        refreshDistributions();
    }

    /**
     * Each static handler takes the dialog explicitly and forwards to its private method; the
     * listeners in buildLayout pass DistributionListDialog.this.
     */
    public static void handleFilter(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onFilterChanged(evt);
    }

    public static void handleNew(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.openNewDistribution();
    }

    public static void handleDelete(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.deleteSelected();
    }

    public static void handleEdit(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.editSelected();
    }

    public static void handleRefresh(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.refreshDistributions();
    }

    public static void handleClose(DistributionListDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.closeDialog();
    }

    /**
     * These static accessors reach the dialog's private fields through the dialog passed in.
     */
    public static RemoteEntry getEntry(DistributionListDialog dialog) {
        return dialog.entry;
    }

    public static FilePane getPane(DistributionListDialog dialog) {
        return dialog.pane;
    }

    public static JRadioButton getBucketRadio(DistributionListDialog dialog) {
        return dialog.bucketRadio;
    }

    public static RowTableModel getTableModel(DistributionListDialog dialog) {
        return dialog.tableModel;
    }

    /**
     * Replaces the dialog's bucket names and returns the same array it was given.
     */
    public static String[] setBucketNames(DistributionListDialog dialog, String[] bucketNames) {
        dialog.bucketNames = bucketNames;
        return bucketNames;
    }


    // Variables declaration
    private javax.swing.JRadioButton allRadio;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    /**
     * Read by the worker threads to choose between listing for the entry and listing all.
     */
    private javax.swing.JRadioButton bucketRadio;
    private javax.swing.ButtonGroup filterGroup;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JButton newButton;
    private javax.swing.JButton refreshButton;
    /**
     * Created in buildLayout; its renderer and column widths are installed later, in
     * loadDistributions.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScroll;
    // End of variables declaration
}
