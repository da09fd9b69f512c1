package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The remote file pane. Its RemoteFileListModel holds the session and lists currentDir (a
 * RemoteEntry); the pane is also the message sink of its sessions.
 */
public class RemotePane extends FilePane implements MessageSink {
    public final RemoteFileListModel model;
    public final LockList lockList = new LockList();
    /** The entry a file action last changed. */
    public QueueEntry selectedFile;
    private volatile boolean connected;

    /**
     * comparator: the sort order (a FileComparator), or null for none.
     */
    public RemotePane(Comparator comparator) {
        super(true);
        model = new RemoteFileListModel(this, comparator);
        setListModel(model, comparator, model::startSortThread);
    }

    /**
     * The WebDAV locks the program holds on the pane's site; elements are the locked entries
     * (RemoteEntry), their tokens are kept by WebDavFileSystem. Other sites have none.
     */
    public class LockList extends DefaultListModel {
        /** Locks the selected entries for 120 seconds, exclusively. */
        public void lockSelected() {
            change(true);
        }

        public void unlockSelected() {
            change(false);
        }

        /** Reads the locks again and shows them with their tokens. */
        public void showLocks() {
            java.util.Map<String, String> locks = update();
            if (locks == null) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (java.util.Map.Entry<String, String> lock : locks.entrySet()) {
                text.append(lock.getKey()).append("  ").append(lock.getValue()).append('\n');
            }
            javax.swing.JTextArea area = new javax.swing.JTextArea(text.toString());
            area.setEditable(false);
            JOptionPane.showMessageDialog(RemotePane.this, locks.isEmpty() ? StringUtil.tran("No locks")
                : new javax.swing.JScrollPane(area), StringUtil.tran("Locks"), JOptionPane.INFORMATION_MESSAGE);
        }

        /** The pane's directory when its site is a WebDAV one, else null. */
        private RemoteEntry webDavDir() {
            RemoteEntry d = (RemoteEntry) currentDir;
            return d == null || d.getSite().protocol != 6 && d.getSite().protocol != 7 ? null : d;
        }

        /** The locks of the pane's WebDAV site, now the elements; null for other sites. */
        private java.util.Map<String, String> update() {
            RemoteEntry d = webDavDir();
            if (d == null) {
                return null;
            }
            try {
                java.util.Map<String, String> locks = WebDavFileSystem.getLocks(d.getSite());
                removeAllElements();
                for (String path : locks.keySet()) {
                    addElement(RemoteEntry.getChild(d, path));
                }
                return locks;
            } catch (SessionException e) {
                error(e.getMessage());
                return null;
            }
        }

        /** Locks or unlocks the selected entries in the background. */
        private void change(boolean lock) {
            RemoteEntry d = webDavDir();
            if (d == null) {
                return;
            }
            List<QueueEntry> entries = getSelectedEntries();
            RemoteFileListModel.runInBackground(() -> {
                SiteSession c = model.openSession(d, RemotePane.this);
                if (c == null) {
                    return;
                }
                try {
                    for (QueueEntry entry : entries) {
                        if (lock) {
                            ((WebDavFileSystem) c.siteFileSystem).lock(entry.getPath());
                        } else {
                            ((WebDavFileSystem) c.siteFileSystem).unlock(entry.getPath());
                        }
                    }
                } catch (SessionException | java.io.IOException e) {
                    error(e.getMessage());
                } finally {
                    model.releaseSession();
                    SwingUtilities.invokeLater(this::update);
                }
            });
        }
    }

    public void applyFilter() {
        model.startSearch();
    }

    /** Lists the current directory again from the server, not from the cache. */
    public void reload() {
        model.refreshFiles(true);
    }

    /** Changes to the directory through the session; the pane follows once the server agrees. */
    protected void showDirectory(QueueEntry dir) {
        model.changeDirectory((RemoteEntry) dir);
    }

    /** Changes to the path (history items, bookmarks) on the pane's server, as the cd command does. */
    public void openPath(String path) {
        if (currentDir != null) {
            changeDirectory(RemoteEntry.getChild((RemoteEntry) currentDir, path));
        }
    }

    /** A directory is listed; a file is downloaded into a new temporary folder and opened there by the host. */
    public void open(FileSource file) {
        if (file.isDirectory()) {
            changeDirectory((QueueEntry) file);
            return;
        }
        withCopy(file, copy -> {
            try {
                DialogUtil.openFile(copy.getFile());
            } catch (java.io.IOException e) {
                error(e.getMessage());
            }
        });
    }

    public void view(FileSource file) {
        withCopy(file, copy -> showText(copy, false, null));
    }

    /** Edits a downloaded copy of the file; Save uploads it back into the current directory. */
    public void edit(FileSource file) {
        withCopy(file, copy -> showText(copy, true, () -> upload(new QueueEntry[] {copy})));
    }

    /**
     * Downloads the remote file into a new temporary folder on a worker thread, then hands the local
     * copy to then on the event thread.
     */
    private void withCopy(FileSource file, java.util.function.Consumer<QueueEntry> then) {
        RemoteEntry entry = (RemoteEntry) file;
        RemoteFileListModel.runInBackground(() -> {
            SiteSession c = model.openSession((RemoteEntry) currentDir, this);
            if (c == null) {
                error(StringUtil.tran("The session is busy with another command; try again."));
                return;
            }
            try {
                java.io.File dir = java.nio.file.Files.createTempDirectory("dalrinex").toFile();
                entry.session = c;
                entry.transferTarget = QueueEntry.fromFile(dir);
                entry.transfer(new TransferTarget(entry.transferTarget), 0, null);
                QueueEntry copy = QueueEntry.fromFile(new java.io.File(dir, entry.getName()));
                SwingUtilities.invokeLater(() -> then.accept(copy));
            } catch (java.io.IOException | CancelException | IllegalStateException e) {
                error(e.getMessage());
            } finally {
                entry.transferTarget = null;
                model.releaseSession();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        updateButtons();
    }

    /** True while a connect (with its retries) is running. */
    public boolean isConnecting() {
        return model.reconnectThread != null;
    }

    /**
     * Moves the pane to the directory (null: none) and lists it.
     */
    public void setCurrentDirectory(RemoteEntry directory) {
        navigateTo(directory, true);
    }

    /**
     * Moves the pane to the directory; load lists it, otherwise the caller supplies the contents.
     */
    public void navigateTo(RemoteEntry directory, boolean load) {
        currentDir = directory;
        if (load)
            model.refreshFiles(false);
    }

    /** Passes the event on to the pane's property listeners. */
    public void propertyChanged(PropertyChangeEvent e) {
        firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }

    /** Makes this the active pane and brings its tab to the front. */
    public void activate() {
        AppState app = AppState.getInstance();
        app.setActivePane(this);
        Component panel = SwingUtilities.getAncestorOfClass(FilePanel.class, this);
        if (panel != null && app.controller != null) {
            app.controller.activatePanel((FilePanel) panel, app.controller.leftTabs.indexOfComponent(panel) >= 0);
        }
    }

    /** Refresh works only while connected; the other buttons build their menus when pressed. */
    public void updateButtons() {
        refreshButton.setEnabled(isConnected());
    }

    /**
     * Not connected: asks for a site (AppState.sessionDialog's chooser) and connects this pane.
     * Connected or connecting: opens another site in a new remote pane.
     */
    public void connect() {
        AppState app = AppState.getInstance();
        if (isConnected() || isConnecting()) {
            app.sessionDialog.connect(true, app.ownerFrame == null ? null : app.ownerFrame.getTitle(), null, null);
            return;
        }
        AccountSettings site = AppState.SessionDialog.chooseSite(this);
        if (site != null) {
            connectTo(site, false);
        }
    }

    /**
     * Connects this pane to the site (in the site's root path, else the server's home), after
     * ending its current connection; the site is kept among the saved sites.
     */
    public void connectTo(AccountSettings account, boolean reconnect) {
        AccountSettings.addSite(account);
        if (isConnected()) {
            disconnect();
        }
        model.connect(RemoteEntry.forSite(account, account.rootPath), true);
        updateButtons();
    }

    /** Ends the connection (or the connect still trying) and empties the pane. */
    public void disconnect() {
        model.disconnect(this, (RemoteEntry) currentDir);
        setConnected(false);
        navigateTo(null, false);
        model.clearContents();
    }

    /** The New Folder item of the pane's popup. */
    public MenuAction newFolderAction() {
        return new MenuAction(StringUtil.tran("New Folder"), null, StringUtil.tran("Make a folder in the current directory"), null, "new_folder") {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                newFolder();
            }
        };
    }

    /**
     * Asks for a name and makes that folder in the current directory (at the top of an S3 site a
     * bucket, in the EU location when the user says so), then lists the directory again.
     */
    public void newFolder() {
        RemoteEntry dir = (RemoteEntry) currentDir;
        String name = dir == null ? null : JOptionPane.showInputDialog(this, StringUtil.tran("Folder name") + ":",
            StringUtil.tran("New Folder"), JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().length() == 0) {
            return;
        }
        String location = dir.getSite().isS3() && dir.getParent() == null
            && JOptionPane.showConfirmDialog(this, StringUtil.tran("Create the bucket in the EU location?"),
                StringUtil.tran("New Folder"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? "EU" : null;
        String path = RemoteEntry.getChild(dir, name.trim()).getPath();
        RemoteFileListModel.runInBackground(() -> {
            SiteSession c = model.openSession(dir, this);
            if (c == null) {
                error(StringUtil.tran("The session is busy with another command; try again."));
                return;
            }
            try {
                c.fileSystem().createDirectory(path, location);
            } catch (java.io.IOException | SessionException e) {
                error(e.getMessage());
            } finally {
                model.releaseSession();
            }
            reload();
        });
    }

    /** Queues a command the user types: the queue sends it in the current directory when the job runs. */
    public void sendCommand() {
        String command = JOptionPane.showInputDialog(this, StringUtil.tran("Command") + ":",
            StringUtil.tran("Send command"), JOptionPane.QUESTION_MESSAGE);
        if (command != null && command.trim().length() > 0 && currentDir != null) {
            CommandParams job = new CommandParams();
            job.cmd = command.trim();
            job.file = currentDir;
            job.pane = this;
            AppState.getInstance().transferManager.queue.addAll(new TransferJob[] {job});
        }
    }

    /** The permissions of the selection; changeMode queues the change instead of making it now. */
    public void showProperties(boolean changeMode) {
        PermissionsDialog.show(this, changeMode);
    }

    public void delete(boolean queued) {
        model.deleteFiles(queued);
    }

    /** Asks for a new name of the selected entry and renames it in its directory. */
    public void rename() {
        FileSource entry = getSelectedEntry();
        if (entry == null) {
            return;
        }
        String name = JOptionPane.showInputDialog(this, StringUtil.tran("New name") + ":", entry.getName());
        if (name != null && name.trim().length() > 0 && !name.trim().equals(entry.getName())) {
            RemoteEntry source = (RemoteEntry) entry;
            RemoteEntry target = RemoteEntry.getChild((RemoteEntry) source.getParent(), name.trim());
            model.renameFiles(Collections.singletonList(source), Collections.singletonList(target));
        }
    }

    /**
     * Asks for a directory of this site and moves the selected entries into it; queued or not, the
     * move runs on a worker thread (RemoteFileListModel.renameFiles).
     */
    public void moveTo(boolean queued) {
        List<QueueEntry> sources = getSelectedEntries();
        if (sources.isEmpty() || currentDir == null) {
            return;
        }
        String path = JOptionPane.showInputDialog(this, StringUtil.tran("Move to") + ":", currentDir.getPath());
        if (path == null || path.trim().length() == 0) {
            return;
        }
        RemoteEntry dir = RemoteEntry.getChild((RemoteEntry) currentDir, path.trim());
        List<RemoteEntry> targets = new ArrayList<RemoteEntry>();
        for (QueueEntry source : sources) {
            targets.add(RemoteEntry.getChild(dir, source.getName()));
        }
        model.renameFiles(sources, targets);
    }

    /**
     * Downloads the selected entries into the current folder of the local pane. Copies of the
     * listed entries carry the target, so a later transfer of the entries (the queue's) keeps its own.
     */
    public void transferCopy() {
        FilePanel local = AppState.getInstance().localPanel;
        QueueEntry target = local == null ? null : local.pane.currentDir;
        List<QueueEntry> entries = getSelectedEntries();
        if (target == null || entries.isEmpty()) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            RemoteEntry entry = (RemoteEntry) entries.get(i), copy = RemoteEntry.getChild(entry, entry.path);
            copy.type = entry.type;
            copy.size = entry.size;
            copy.transferTarget = target;
            entries.set(i, copy);
        }
        TransferTask task = new TransferTask();
        model.transferFiles(task, entries.toArray(new QueueEntry[entries.size()]), new TransferTarget(target), task);
    }

    /**
     * Uploads local entries (files, or directories with their content) into the current directory
     * on a worker thread, with a progress dialog, then lists the directory again.
     */
    public void upload(QueueEntry[] files) {
        RemoteEntry dir = (RemoteEntry) currentDir;
        if (dir == null || files.length == 0) {
            return;
        }
        ProgressDialog progress = new ProgressDialog(AppState.getInstance().mainFrame, StringUtil.tran("Upload"),
            StringUtil.tran("Uploading"));
        progress.configure(false, true);
        RemoteFileListModel.runInBackground(() -> {
            SiteSession c = model.openSession(dir, this);
            if (c == null) {
                error(StringUtil.tran("The session is busy with another command; try again."));
                progress.finish();
                return;
            }
            SwingUtilities.invokeLater(() -> progress.setVisible(true));
            boolean ok = true;
            try {
                dir.session = c;
                for (int i = 0; i < files.length; i++) {
                    progress.addFile(files[i]);
                    files[i].transfer(new TransferTarget(dir), 0, progress);
                }
            } catch (CancelException e) {
                ok = false;
                info(StringUtil.tran("User Aborted"));
            } catch (IllegalStateException e) {
                ok = false;
                error(e.getMessage());
            } finally {
                model.releaseSession();
            }
            if (ok) {
                progress.finish();
            } else {
                progress.cancel();
            }
            model.refreshFiles(true);
        });
    }

    /** Writes to the main log pane. */
    public void error(String message) {
        log.error(message);
        AppState.getInstance().getErrorLog(null).error(message);
    }

    public void info(String message) {
        log.info(message);
        AppState.getInstance().getErrorLog(null).info(message);
    }
}
