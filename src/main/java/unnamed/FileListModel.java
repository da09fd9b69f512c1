/*
 * Keeps a Swing list model of one directory, showing the entries that pass the pane's filter with
 * directories first and files after, both taken from the unfiltered allFiles array. reload starts
 * a FileLoadThread that fetches the entries and posts a FileListUpdate through invokeLater. That
 * update runs only if its generation still equals loadGeneration and it was not canceled; it then
 * replaces allFiles, sorts it, calls rebuildLists and fires a contents change. startSort and
 * startSearch run helper threads that lock the current allFiles array, re-sort or re-filter it,
 * and notify. Checksum writing and verification, transfers, deletion and the raw listing each run
 * on their own thread, and several of them end with reload.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * List model of the current directory.
 *
 * The model holds two lists of the entries that pass the pane's filter:
 *  1. The directories, shown first
 *  2. The files
 *
 * Loading, sorting and filtering are done on helper threads, and the
 * results are posted with javax.swing.SwingUtilities.invokeLater.
 * When a new request comes in, the previous helper thread is interrupted
 * and the pending updates are canceled.
 */
public class FileListModel extends
AbstractListModel implements PropertyChangeListener {
    /**
     * Shared static logger, handed out by getLog to the helper threads and the anonymous threads
     * below.
     */
    private static Log log = LogFactory.getLog(FileListModel.class);
    
    /**
     * Supplies the current directory, the name filter, the table and the cursor; set once in the
     * constructor.
     */
    private LocalPane pane = null;
    /**
     * All the files in the current directory, unfiltered.
     */
    private QueueEntry [] allFiles = {};
    /**
     * The thread we will use to load the directory listing.
     */
    private FileLoadThread loadThread = null;
    /**
     * The thread we will use to sort our files.
     */
    private SortFilesThread sortThread = null;
    /**
     * Last thread started by startSearch, kept so that the next call can interrupt it.
     */
    private SearchFilesThread searchThread = null;

    /**
     * The list of files that pass the filter.
     * Used to build and display the filtered view.
     */
    private Vector files  = new Vector();
    /**
     * Filtered directory entries: list indexes 0 to directories.size()-1 come from here, and the
     * files follow them.
     */
    private Vector directories  = new Vector();

    /**
     * Bytes of files Total size.
     */

    public long totalSize = 0;

    /**
     * The current loadThread's "generation".
     * This int is incremented at the start of every
     * update. Used to tell if an update has been canceled during a
     * thread's work.
     */
    private int loadGeneration = 0;
    /**
     * Incremented by each startSort and passed to the new SortFilesThread.
     */
    private int sortGeneration = 0;
    /**
     * Incremented by each startSearch and passed to the new SearchFilesThread.
     */
    private int searchGeneration = 0;

    /**
     * FileListUpdate casts this to FileComparator, so it must be of that type or null whenever an
     * update runs; null there skips both sorting and rebuildLists.
     */
    public Comparator comparator = null;

    /**
     * A list of pending updates that are canceled
     * when a new update is posted.
     */
    public Vector pendingTasks = new Vector(10);

    /**
     * Create a file listener that listens to directory
     * and file filter changes.
     */
    public FileListModel(LocalPane pane, Comparator comparator) {
        this.pane = pane;
        this.comparator = comparator;
        // Starts the first load at once. Nothing is loaded if the pane has no current directory
        // yet.
        reload();
    }

    /**
     * The names are compared with ==, which matches because JFileChooser fires these same constant
     * strings; a name with equal text built at runtime would not match.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // Any of these properties triggers a full reload, a change of the selection mode too.
        if(  prop == JFileChooser.DIRECTORY_CHANGED_PROPERTY ||
                prop == JFileChooser.FILE_VIEW_CHANGED_PROPERTY ||
                prop == JFileChooser.FILE_FILTER_CHANGED_PROPERTY ||
                prop == JFileChooser.FILE_HIDING_CHANGED_PROPERTY ||
                prop == JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY ) {

            reload();
        }
    }

    /**
     * Also the index at which the files start in the list model.
     */
    public final int getDirectoryCount(){
        return directories.size();
    }

    public final int getFileCount(){
        return files.size();
    }

    /**
     * The generation is bumped before the new thread is built, so each thread gets a value one
     * higher than the last.
     */
    public final void startSearch() {
        // Kill the old thread if necessary
        if (searchThread != null) {
            searchThread.interrupt();
        }
        searchGeneration++;
        searchThread = new SearchFilesThread(this, searchGeneration);
        searchThread.start();
    }

    /**
     * Rebuilds both filtered lists from allFiles in its current order, so a sort already applied
     * is kept within each list. totalSize counts only files that pass the filter. Example:
     * allFiles [dirA, b.txt of 10 bytes, c.txt of 5 bytes] with everything matching gives
     * directories [dirA], files [b.txt, c.txt] and totalSize 15. New vectors are assigned instead
     * of clearing the old ones.
     */
    public final void rebuildLists(){
        Stopwatch.reset();
        files = new Vector();
        directories = new Vector();
        totalSize = 0;
        for (int i=0; i<allFiles.length; i++) {
            if ( pane.matchesFilter(allFiles[i].getName()) ) {
                if (allFiles[i].isDirectory()){
                    directories.add(allFiles[i]);
                } else {
                    totalSize += allFiles[i].getSize();
                    files.add(allFiles[i]);

                }
            }
        }

        // The stopwatch was reset on entry, so this logs only the rebuild time.
        log.debug("Search time: " + Stopwatch.elapsed());
    }

    /**
     * Clears the cache and refetches the file-list from
     * the {@link javax.swing.filechooser.FileSystemView}.
     * <em>Does not</em> cancel update tasks. They must be canceled explicitly.
     *
     * This method ends by interrupting any previous loadThread,
     * creating a new FileLoadThread, and starting it.
     *
     * @see FileLoadThread
     */
    public final void reload() {
        // Without a current directory nothing changes: no thread is interrupted and the generation
        // stays the same.
        QueueEntry currentDir = null;
        if ( (currentDir = pane.currentDir) == null ){
            return;
        }
        // Kill the old thread if necessary
        if (loadThread != null) {
            loadThread.interrupt();
        }

        // The new generation makes any FileListUpdate still queued from an older load fail its
        // generation check and return without touching the model.
        loadGeneration++;
        // Drops the cached listing for this path before the new load begins.
        FileCache.getInstance().invalidate(currentDir.getPath());

        loadThread = new FileLoadThread(this, currentDir, loadGeneration);

        loadThread.start();
    }

    /**
     * Locks the allFiles array that is current on entry; FileListUpdate and the helper threads
     * lock the same array object. Returns false if the rename reports failure or is canceled. On
     * success, reload only starts the load thread, so the list refreshes later.
     */
    public final boolean renameFile(QueueEntry fileFrom, QueueEntry fileTo) {
        synchronized(allFiles){
            try {
                if (!fileFrom.rename(fileTo)) {
                    return false;
                }
                reload();
            } catch (CancelException f) {
                return false;
            }
            return true;
        }
    }

    /**
     * fire the event to notify the list view.
     */

    public final void notifyListChanged(){
        // With empty lists the range is 0 to -1.
        this.fireContentsChanged(this, 0, getSize() - 1);
    }
    /**
     * Returns the length of the directory list.
     */
    public int getSize() {
        // The size comes from the two filtered vectors, not from allFiles. For example, 2
        // directories and 3 files give 5.
        if ( allFiles == null )
            return 0;
        return files.size() + directories.size();
    }

    /**
     * Returns the value at the specified index.
     * @param index  the requested index
     */
    public Object getElementAt(int index) {

        // Example: with 2 directories and 3 files, index 1 returns directories[1] and index 3
        // returns files[1]. A negative index returns null, and an index past the end fails inside
        // Vector.get.
        if ( index >= directories.size()  )
            return  files.get(index - directories.size());
        else if (index >= 0)
            return  directories.get(index);
        else return null;
    }


    /**
     * Writes a CRC checksum line for every file in the list into the
     * given file, on a separate thread.
     */
    final public void writeChecksums(final QueueEntry file, final List files){
        // init copies the final parameters into fields and returns the thread, so it can be built
        // and assigned in one expression.
        Thread checksumThread = new Thread(){
            public QueueEntry target = null;
            public List items = null;
            Thread init() {
                target = file;
                items = files;
                return this;
            }
            public final void run(){
                Checksum checksum = new CrcChecksum();
                // Upper-case hex output, the same format verifyChecksums is set to.
                checksum.setFormat("hexup");

                String crcLine = null;
                String lineSep = System.getProperty("line.separator");
                BufferedOutputStream crcOut = null;
                ProgressDialog progress = null;
                QueueEntry crcItem = null;
                int i = 0;

                try {
                    progress =  new ProgressDialog(AppState.getInstance().mainFrame,
                    StringUtil.tran("Create CRC Checksums"),
                    StringUtil.tran("Generating CRC for")
                    );
                    progress.configure(true, true);
                    progress.setVisible(true);

                    crcOut = new BufferedOutputStream(target.getOutputStream());

                    // The same encoding is used for every line written; verifyChecksums reads with
                    // the encoding from the same setting.
                    String enc = GlobalSettings.getInstance().encoding;

                    // Header lines start with ";" so that verifyChecksums skips them as comments.
                    crcLine = "; Generated by " +
                    AppState.getInstance().appName + " " +
                    AppState.getInstance().version + lineSep;
                    crcOut.write( crcLine.getBytes(enc) );
                    crcLine = "; (Compatible: Total Commander 7)" + lineSep;
                    crcOut.write( crcLine.getBytes(enc) );

                    // Directories are skipped, and so is the target, so the checksum file never
                    // lists itself.
                    for (i = 0; i < items.size(); i++){
                        crcItem = (QueueEntry)items.get(i);

                        if (crcItem.isDirectory()) {
                            continue;
                        }
                        if(crcItem.equals(target)){
                            continue;
                        }
                        crcItem.monitor = progress;
                        progress.addMessage( crcItem.getName() );

                        checksum.compute(crcItem, true);
                        // Each line is the name, one space, then the checksum; verifyChecksums
                        // splits at the last space, so names containing spaces still parse.
                        crcLine = crcItem.getName() + " " +
                        checksum.getValue();

                        // No separator after the last index. For example, with 3 items the
                        // separators follow items 0 and 1 only, so the file does not end with a
                        // line break.
                        if ( i < items.size() - 1) {
                            crcLine += lineSep;
                        }

                        crcOut.write( crcLine.getBytes(enc) );
                        progress.setStatus( StringUtil.tran("ok") + " " +
                        crcItem.getName());
                    }


                    // The dialog is disposed only on success. On error it stays open with a close
                    // button so the status can be read. The buffered lines are written first, so
                    // a failure to write them (a full disk) is such an error.
                    crcOut.flush();
                    progress.dispose();

                } catch (IOException ex) {
                    AppState.getInstance().getNotifier(null).showError(ex.getMessage());
                    if (crcItem != null) {
                        progress.setStatus( StringUtil.tran("Error") + " " +
                        crcItem.getName());
                    }
                    progress.showCloseButton();

                } catch (CancelException ex) {
                    AppState.getInstance().getNotifier(null).showError(ex.getMessage());
                    progress.showCloseButton();

                } finally {
                    // The stream is closed on every path, and an error on close is dropped.
                    if (crcOut != null){
                        try {
                            crcOut.close();
                        } catch (IOException ign) {};
                    }
                }

                 // Runs on this helper thread whatever the outcome, so the new checksum file shows
                 // up in the list.
                 reload();

            }
        }.init();

        checksumThread.start();
    }

    /**
     * Checks the files listed in each checksum file against their
     * CRC checksums, on a separate thread.
     */
    public final void verifyChecksums(final List files) {
        // Each entry is a checksum file, and the names it lists are resolved against that file's
        // parent directory.
        Thread verifyThread = new Thread(){
            public List entries = null;
            Thread init() {
                entries = files;
                return this;
            }

            public final void run(){
                QueueEntry crcFile = null;
                Checksum checksum = new CrcChecksum();
                checksum.setFormat("hexup");

                LineNumberReader crcReader = null;
                ProgressDialog progress = null;
                QueueEntry curfile = null;

                progress =  new ProgressDialog(AppState.getInstance().mainFrame,
                StringUtil.tran("Verify CRC Checksums"),
                StringUtil.tran("Verifying CRC for")
                );
                progress.configure(true, true);
                progress.setVisible(true);

                for (int i = 0; i < entries.size(); i++){
                    crcReader = null;
                    try {
                        crcFile = (QueueEntry)entries.get(i);
                        QueueEntry filedir = crcFile.getParent();
                        // A checksum file without a parent is reported and skipped; the remaining
                        // files are still checked.
                        if (filedir == null) {
                            AppState.getInstance().getNotifier(null).showError(
                            "Cannot find the parent dir for " +
                            crcFile.getPath()
                            );
                            continue;
                        }
                        String crcLine = null;

                        try {
                            String enc = GlobalSettings.getInstance().encoding;
                            crcReader = new LineNumberReader(
                            new InputStreamReader(crcFile.getInputStream(), enc)
                            );
                        } catch (FileNotFoundException ex) {
                            continue;
                        }
                        curfile = null;

                        // The counters start again at zero for each checksum file, so every
                        // summary covers one file only.
                        int ok = 0;
                        int total = 0;
                        int ioError = 0;
                        int cSumError = 0;
                        int fNotExist = 0;

                        while ( (crcLine = crcReader.readLine()) != null){
                            crcLine = crcLine.trim();
                            if (crcLine.startsWith(";")){
                                // ignore comments
                                continue;
                            }
                            try{
                                // Splits at the last space. Example: "my file.txt 1A2B3C4D" gives
                                // the name "my file.txt" and the checksum "1A2B3C4D". A line
                                // without a space, blank lines included, gives -1 and is skipped.
                                // After trim, index 0 cannot be a space.
                                int splitIndex = crcLine.lastIndexOf(' ');
                                String fname = null;

                                // skip lines without both a file name and a checksum
                                if ( splitIndex <= 0 ) {
                                    continue;
                                } else {
                                    fname = crcLine.substring(0,
                                    splitIndex);
                                    crcLine = crcLine.substring(
                                    splitIndex + 1);

                                }
                                curfile = QueueEntry.findChild(filedir, fname);

                                // Missing files count toward fNotExist but not toward total, so
                                // the "ok n/total" figure covers only files that exist.
                                if ( curfile == null ||
                                curfile.exists() == false ){
                                    fNotExist++;
                                    continue;
                                }
                                total++;
                                curfile.monitor = progress;
                                checksum.compute(curfile, true);
                                // The comparison ignores case, so lower-case hex in the file also
                                // matches.
                                if (checksum.getValue().equalsIgnoreCase(
                                crcLine) ) {
                                    ok++;
                                    progress.addMessage(StringUtil.tran("ok") +
                                    " " + curfile.getName());
                                } else {
                                    cSumError++;
                                    progress.addMessage(StringUtil.tran("Error") +
                                    " " + curfile.getName());
                                }

                            } catch (IOException ex) {
                                ioError++;
                                if (curfile != null){
                                    progress.addMessage( StringUtil.tran("Error") + " " +
                                    curfile.getName());
                                }
                                continue;
                            } catch (CancelException ex) {
                                AppState.getInstance().getNotifier(null).showError(
                                StringUtil.tran("User canceled")
                                );
                                break;
                            }

                        }
                        progress.addMessage(" ");
                        // Example: 5 existing files with 4 matches, 1 mismatch and 1 more listed
                        // file missing print "ok 4/5, Error 2 (CRC Error 1, IO Error 0, File Not
                        // Exist Error 1)".
                        progress.addMessage(StringUtil.tran("ok") + " " + ok + "/" +
                        total + ", " +
                        StringUtil.tran("Error") + " " +
                        (ioError + fNotExist + cSumError) + " (" +
                        StringUtil.tran("CRC Error") + " " + cSumError + ", " +
                        StringUtil.tran("IO Error") + " " + ioError + ", " +
                        StringUtil.tran("File Not Exist Error") + " " + fNotExist +
                        ")");
                        if (ioError + fNotExist + cSumError > 0) {
                            // Close button show when error happened
                            progress.showCloseButton();
                        } else {
                            progress.showCloseButton();
                        }

                    } catch (IOException ex) {
                        AppState.getInstance().getNotifier(null).showError(ex.getMessage());
                        getLog().error(ex.getMessage());
                    } finally {
                        if (crcReader != null) {
                            try {
                                crcReader.close();
                            } catch (IOException ignore) {}

                        }
                    }

                }
            }

        }.init();

        verifyThread.start();
    }
    /**
     * Applies an Operation to files by cycling through a sub-thread.
     */
    public final void applyOperation(final TransferTask task, final QueueEntry[] files,
    final TransferTarget mode, final TransferCallback callback){
        // For each directory, only the entries returned by its listEntries are transferred, not
        // the directory entry itself; every transferred entry first gets the task as its monitor.
        Thread fileThread = new Thread(){
            public QueueEntry[] entries = null;
            public TransferCallback transferCallback = null;
            public TransferTarget transferMode = null;
            public TransferTask transferTask = null;
            Thread init(){
                this.entries = files;
                this.transferCallback = callback;
                this.transferMode = mode;
                this.transferTask = task;
                return this;
            }

            public final void run(){
                try{
                    for (int i = 0; i < entries.length; i++){
                        entries[i].monitor = transferTask;
                        if (entries[i].isDirectory()){
                            QueueEntry [] subentries =  entries[i].listEntries();
                            for (int j = 0; j < subentries.length; j++){
                                subentries[j].monitor = transferTask;
                                subentries[j].transfer( transferMode,
                                0,
                                transferCallback
                                );
                            }
                        } else {
                            entries[i].transfer( transferMode,
                            0,
                            transferCallback
                            );
                        }

                    }
                } catch (CancelException ex) {
                    // log the exception, and display as message
                    getLog().info(ex.getMessage());
                    AppState.getInstance().getNotifier(null).showMessage(ex.getMessage());

                } catch (PatternSyntaxException ex) {
                    getLog().warn(ex.getMessage());
                    AppState.getInstance().getNotifier(null).showError(ex.getMessage());

                } finally {

                    // finish is called whether the loop completes, is canceled or fails on a
                    // pattern.
                    transferTask.finish();
                }

            }
        }.init();

        fileThread.start();
    }


    /**
     * Asks for confirmation and permanently deletes the entries selected
     * in the pane's table, on a separate thread.
     */
    final public void deleteSelected(){
        // Everything, the confirm dialog included, runs on the new thread started at the end of
        // this method.
        Runnable runnable = new Runnable(){
            public final void run(){
                // Rows come from the pane's table, and column 0 of each row holds the entry.
                int [] selection = getPane(FileListModel.this).fileTable.getSelectedRows();
                if ( selection.length == 0){
                    getLog().error("No file was selected for deletion.");
                    return;
                }
                List deleteList = new Vector(selection.length);
                for(int i = 0; i < selection.length; i++){
                    QueueEntry curFile = (QueueEntry)getPane(FileListModel.this).fileTable.getModel().getValueAt(
                    selection[i], 0 );
                    // Null cells are dropped, so deleteList can be shorter than the selection,
                    // down to empty.
                    if (curFile != null){
                        deleteList.add( curFile );
                    }
                }
                String namesStr = "";
                int maxShow = 3;
                // At most three names are listed. For example, 5 selected entries give three names
                // and then "...".
                for(int i = 0; i < deleteList.size() && i < maxShow; i++){
                    namesStr += "\n   " + ((QueueEntry)deleteList.get(i)).getName();
                }
                if (deleteList.size() > maxShow){
                    namesStr += "\n   " + "...";
                }

                if (deleteList.size() == 0){
                    return;
                }
                // With one entry the message names it; otherwise it gives the count and the short
                // list of names.
                int result = JOptionPane.showConfirmDialog(
                null,
                StringUtil.tran("Do you really want to PERMANENTLY delete") + " " +
                (deleteList.size() == 1?
                ((QueueEntry)deleteList.get(0)).getName() + "?" :
                StringUtil.tran("these") + " " + deleteList.size() + " " +
                StringUtil.tran("file(s)/folder(s)") +  "?" + namesStr
                ) + "\n" +
                StringUtil.tran("Deleted files CANNOT be recovered") + "!",
                StringUtil.tran("Confirm"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE
                );

                ProgressDialog progress = null;

                // Any answer but Yes, closing the dialog included, leaves everything undeleted.
                if (result != JOptionPane.YES_OPTION){
                    return;
                }

                progress =  new ProgressDialog(AppState.getInstance().mainFrame,
                StringUtil.tran("Delete"),
                StringUtil.tran("Deleting")
                );
                progress.setVisible(true);

                boolean shell = false;
                for(int i = 0; i < deleteList.size(); i++){
                    QueueEntry curFile = (QueueEntry)deleteList.get(i);
                    curFile.monitor = progress;
                    try{
                        // The flag is set before the delete is tried, so a single shell entry,
                        // deleted or not, triggers one refresh after the loop.
                        if (curFile.shellItem){
                            shell = true;
                        }
                        if (! curFile.delete() ){
                            // retry once after unlocking
                            if (FileUtil.isLocked(curFile.getNativePath())){
                                try{
                                    ShellHelper.unlock();
                                } catch(ShellException ex){
                                    getLog().error(ex.getMessage());
                                    AppState.getInstance().getNotifier(null).showError(ex.getMessage());
                                }
                                if (curFile.delete()) {
                                    continue;
                                }

                            }
                            // A delete that still fails shows an error and stops the loop, so the
                            // later entries are not deleted.
                            JOptionPane.showMessageDialog(
                            null,
                            StringUtil.tran("Failed to delete") + " " +
                            curFile.getName(),
                            StringUtil.tran("Error"),
                            JOptionPane.ERROR_MESSAGE
                            );
                            break;

                        }
                    } catch(CancelException ex){
                        getLog().error(ex);
                        AppState.getInstance().getNotifier(null).showMessage(ex.getMessage());
                        break;
                    }
                }
                // The shell is refreshed once after the loop instead of after each entry.
                if (shell){
                    try{
                        ShellHelper.refresh();
                    } catch(ShellException ex){
                        getLog().error(ex);
                    }
                }
                progress.finish();

                reload();

            }
        };
        new Thread(runnable).start();

    }

    /**
     * Shows the raw listing of the current directory, on a separate thread.
     */
    final public void showRawContent(){
        // The directory is read on the calling thread before the worker starts; without one
        // nothing happens.
        final QueueEntry currentDir = pane.currentDir;
        if ( currentDir == null ){
            return;
        }

        Thread thread = new Thread(){
            public QueueEntry entry = null;
            Thread init(){
                entry = currentDir;
                return this;
            }

            public final void run() {
                // The finally block restores the default cursor on every path, including the early
                // return when no listing comes back.
                getPane(FileListModel.this).setCursor(AppState.waitCursor);
                try{
                    String [] content = entry.getRawListing();
                    if (content == null){
                        return;
                    }
                    StringBuffer buf = new StringBuffer();
                    String lineSep = System.getProperty("line.separator");
                    buf.append("Raw Directory Content for \"" + entry.toString() + "\"");
                    buf.append(lineSep);
                    for(int i = 0; i < content.length; i++){
                        buf.append(content[i]);
                        buf.append(lineSep);
                    }
                    AppState.getInstance().getNotifier(null).showMessage(buf.toString());
                } catch (Exception ex) {
                    AppState.getInstance().getNotifier(null).showError(ex.getMessage());
                } finally {
                    getPane(FileListModel.this).setCursor(AppState.defaultCursor);
                }
            }
        }.init();
        thread.start();
    }

    /**
     * Updates the directory list with the given files.  The list
     * will be applied to the model the next time the AWT thread
     * is free to process events.
     */
    public final void updateFiles(QueueEntry [] files, boolean waitLoad,
    boolean sortFiles){
        // Bumping loadGeneration and canceling the pending tasks makes every earlier update,
        // whether from this method or from a FileLoadThread, return without changing the model.
        QueueEntry [] copy = null;
        // Replaces pending update
        loadGeneration++;
        cancelTasks(pendingTasks);

        // When waitLoad is set, the array is copied first, so later changes to the caller's array
        // do not reach the posted update.
        if (waitLoad) {           // the array will be changed
            copy = new QueueEntry [files.length];
            System.arraycopy(files,0,copy,0,files.length);
            postRunnable(
            new FileListUpdate (
            this,
            copy,
            0,
            allFiles,
            0,
            loadGeneration,
            sortFiles
            )
            );
        } else {
            postRunnable(
            new FileListUpdate (
            this,
            files,
            0,
            allFiles,
            0,
            loadGeneration,
            sortFiles
            )
            );
        }
    }

    /**
     * Posts a Runnable to the AWT thread with {@link
     * javax.swing.SwingUtilities#invokeLater}, and keeps track of the
     * pending work so that we can cancel it if neccessary.
     *
     * @param runnable the work to be performed
     */
    public final void postRunnable(Runnable runnable) {
        // The task is recorded before it is queued, so cancelTasks can still reach it before it
        // runs.
        pendingTasks.addElement(runnable);
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Cancels all work in a particular list.
     *
     * @see #updateFiles
     * @see FileListUpdate
     * @see FileLoadThread
     */

    public static void cancelTasks(Vector pendingTasks) {
        // Every element is cast to FileListUpdate, so only that type may be passed to
        // postRunnable. A canceled update returns at once in run.
        for(int i = 0; i < pendingTasks.size(); i++) {
            ((FileListUpdate)pendingTasks.elementAt(i)).cancel();
        }
    }

    /**
     * Starts a new sort thread, interrupting the previous one.
     */
    public final void startSort(){
        // Kill the old thread if necessary
        if (sortThread != null) {
            sortThread.interrupt();
        }
        sortGeneration++;
        sortThread = new SortFilesThread(this, this.comparator, sortGeneration);
        sortThread.start();
    }

    /**
     * These static accessors let the helper classes read and replace the private state; each
     * setter returns its argument.
     */
    public static LocalPane getPane(FileListModel model) {
        return model.pane;
    }

    public static Log getLog() {
        return log;
    }

    public static QueueEntry[] getAllFiles(FileListModel model) {
        return model.allFiles;
    }

    public static Vector setFiles(FileListModel model, Vector files) {
        model.files = files;
        return files;
    }

    public static Vector setDirectories(FileListModel model, Vector directories) {
        model.directories = directories;
        return directories;
    }

    public static Vector getDirectories(FileListModel model) {
        return model.directories;
    }

    public static Vector getFiles(FileListModel model) {
        return model.files;
    }

    public static int getLoadGeneration(FileListModel model) {
        return model.loadGeneration;
    }

    /**
     * Replacing the array changes which object the synchronized blocks lock on, so a thread
     * already holding the old array's lock does not block callers that lock the new one.
     */
    public static QueueEntry[] setAllFiles(FileListModel model, QueueEntry[] allFiles) {
        model.allFiles = allFiles;
        return allFiles;
    }
}
