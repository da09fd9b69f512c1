/*
 * Backs the remote file list of a pane and carries the pane's commands to the server.
 * rebuildFileLists or the search thread splits the cached files array into the entries that pass
 * the pane's filter, directories first, and those vectors are the rows. Loading, sorting and
 * searching run on worker threads, each started after interrupting the previous one and raising a
 * generation counter. New listings return through runOnEventThread as FileListUpdater objects that
 * drop themselves once the refresh generation has moved on. The session field is an exclusive
 * lock: each command takes it with openSession, treats null as busy and hands it back with
 * releaseSession, while renames, transfers, deletes, permission and metadata changes and raw
 * server commands each run on their own thread.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.model.S3BucketLoggingStatus;

import resources.bundle.StringUtil;

public class RemoteFileListModel extends AbstractListModel implements PropertyChangeListener
{
	public static Log log = LogFactory.getLog(RemoteFileListModel.class);

	/**
	 * Supplies the current directory, the name filter, the file table and the cursor used by every
	 * command.
	 */
	private RemotePane pane = null;
	/**
	 * The cache of the files in current directory.
	 */
	private QueueEntry[] files = new RemoteEntry[0];

	/**
	 * A thread that loads the files of the current directory
	 */
	private FileLoadingThread refreshThread = null;

	/**
	 * A thread that sorts the file array
	 */
	private RemoteSortFilesThread sortThread = null;

	/**
	 * A thread that filters the files for retrieval
	 */
	private RemoteSearchFilesThread searchThread = null;

	/**
	 * The extracted files and directories.
	 */
	private Vector nonDirFiles = new Vector();
	/**
	 * With nonDirFiles these vectors are the list rows; rebuilds install new vectors instead of
	 * clearing the old ones.
	 */
	private Vector directories = new Vector();

	/**
	 * Sum of the sizes of the non-directory entries that pass the filter, set by rebuildFileLists;
	 * directories add nothing.
	 */
	public long totalSize = 0L;

	/**
	 * A token used to discard outdated file list updates.
	 */
	private int refreshGeneration = 0;

	/**
	 * A token used to stop the sort.
	 */
	private int sortGeneration = 0;

	/**
	 * A token used to sort the result in search thread
	 */
	private int searchGeneration = 0;

	/**
	 * The order used by the sort thread and by sorting updates; null leaves the array unsorted.
	 */
	public Comparator comparator = null;
	/**
	* Used to back up the thread that does the lengthy reconnect
	*/
	public ReconnectThread reconnectThread = null;
	/**
	 * The client ftp session
	 */
	public SiteSession session = null;
	/**
	 * FileListUpdater objects queued for the event thread; they stay here after running until
	 * cancelPendingUpdates clears the vector.
	 */
	public Vector pendingRunnables = new Vector(10);

	/**
	 * Starts the first load right away; without a current directory refreshFiles returns and the
	 * list stays empty.
	 */
	public RemoteFileListModel(RemotePane pane, Comparator comparator)
	{
		this.pane = pane;
		this.comparator = comparator;
		refreshFiles(false);
	}

	/**
	 * Override the parent to monitor directory property change.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		String prop = e.getPropertyName();
		// Compared by reference with the JFileChooser constants, so the event must carry those
		// same string objects.
		if (prop == JFileChooser.DIRECTORY_CHANGED_PROPERTY
			|| prop == JFileChooser.FILE_VIEW_CHANGED_PROPERTY
			|| prop == JFileChooser.FILE_FILTER_CHANGED_PROPERTY
			|| prop == JFileChooser.FILE_HIDING_CHANGED_PROPERTY
			|| prop == JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY)
		{
			refreshFiles(false);
		}
	}

	/**
	 * Counts the directories directly under the current directory.
	 */
	public final int getDirectoryCount()
	{
		return directories.size();
	}

	/**
	* Filters the cached files in a separate thread.
	*/
	public final void startSearch()
	{
		// The previous search is interrupted and a new generation number is handed to the new
		// thread.
		if (searchThread != null)
		{
			searchThread.interrupt();
		}
		searchGeneration++;
		searchThread = new RemoteSearchFilesThread(this, searchGeneration);
		searchThread.start();
	}

	/**
	* Splits the cached files that pass the filter into directories and files
	* and sums up the size of the files.
	*/
	public final void rebuildFileLists()
	{
		// New vectors rather than cleared ones, so the lists are built from scratch on each pass.
		nonDirFiles = new Vector();
		directories = new Vector();
		totalSize = 0L;

		for (int i = 0; i < files.length; i++)
		{
			// A null entry is logged and left out of both lists.
			if (files[i] == null)
			{
				log.error("getSearchFilesWithoutThread error: File in File cache is null");
			}
			else
			{
				// A missing site is only logged; the entry is still placed below.
				if (files[i].getSite() == null)
				{
					log.error(
						"Site is null in getSearchFilesWithoutThread, file: "
							+ files[i].getName());
				}
				// Example: directory a, file b of 10 bytes and file c of 5 bytes, all matching,
				// give directories [a], nonDirFiles [b, c] and totalSize 15.
				if (pane.matchesFilter(files[i].getName()))
				{
					if (files[i].isDirectory())
					{
						directories.add(files[i]);
					}
					else
					{
						totalSize += files[i].getSize();
						nonDirFiles.add(files[i]);
					}
				}
			}
		}

		log.debug("Search time in doChangeContents thread: " + Stopwatch.elapsed());
	}

	/**
	 * Counts the files (not include directories) under the current directory.
	 */
	public final long getFileCount()
	{
		return nonDirFiles.size();
	}

	/**
	 * Reads all files in the current directory.
	 *
	 */
	public final void refreshFiles(boolean forceRefresh)
	{
		RemoteEntry d = (RemoteEntry) pane.currentDir;

		// No current directory yet: nothing to load.
		if (d == null)
		{
			return;
		}
		// The old loader is interrupted and the generation raised, so an update it still queues is
		// dropped by FileListUpdater.
		if (refreshThread != null)
		{
			refreshThread.interrupt();
		}
		refreshGeneration++;
		refreshThread = new FileLoadingThread(this, d, refreshGeneration, forceRefresh);
		refreshThread.start();
	}

	/**
	* Notifies the listeners that all rows have changed.
	*/
	public final void notifyContentsChanged()
	{
		// With zero rows the range is 0 to -1.
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public int getSize()
	{
		if (files == null)
		{
			return 0;
		}
		else
		{
			// Counts filtered rows from the vectors, not the length of the cached array.
			return nonDirFiles.size() + directories.size();
		}
	}

	public Object getElementAt(int row)
	{
		// Directories come first: with 2 directories and 3 files, rows 0 and 1 are directories and
		// row 3 is nonDirFiles element 1.
		if (row >= directories.size())
		{
			return nonDirFiles.get(row - directories.size());
		}
		else
		{
			return directories.get(row);
		}
	}

	/**
	* Open a session for the FTP commands.
	* The exclusive lock of a session is kept within a sequence of commands.
	* 
	* @return a client session if the current session is free.
	*/
	public final synchronized SiteSession openSession(
		RemoteEntry d,
		MessageSink sink)
	{
		// Synchronized, so only one caller can find the field null and take the session; a busy
		// session gives null at once instead of waiting.
		if (session != null)
		{
			log.warn("Cannot lock the session. Current session is still in use.");
			return null;
		}

		session = SiteSession.getSession(d, sink);

		return session;
	}

	public final boolean hasSession()
	{
		if (session != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	* Release the current session.
	*/
	public final synchronized void releaseSession()
	{
		// Closes the session, detaches its sink and frees the lock; with no session held it only
		// logs.
		if (session != null)
		{
			session.close();
			session.setMessageSink(null);
			session = null;
		}
		else
		{
			log.debug("Try to unlock a free null session");
		}

	}

	/**
	* Starts a separated thread to sort the files.
	*/
	public final void startSortThread()
	{
		if (sortThread != null)
		{
			sortThread.interrupt();
		}
		sortGeneration++;
		sortThread = new RemoteSortFilesThread(this, comparator, sortGeneration);
		sortThread.start();
	}

	/**
	* Disconnect FTP session.
	*/
	public final void disconnect(RemotePane msgs, RemoteEntry target)
	{
		SiteSession c = null;

		// Not connected yet: only a running connect attempt is stopped.
		if (!pane.isConnected())
		{
			abortConnect();
			return;
		}

		// A missing pane for messages only shows a warning.
		if (msgs == null || !(msgs instanceof RemotePane))
		{
			JOptionPane.showMessageDialog(
				pane,
				StringUtil.tran("The current pane is not a remote pane."),
				StringUtil.tran("Warning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A held session is reused; otherwise one is locked for the target directory.
		if (session != null)
		{
			c = session;
		}
		else
		{
			c = openSession(target, msgs);
		}

		if (c != null)
		{
			if (session != null)
			{
				// The running reconnect is aborted and the lock field cleared directly, without
				// releaseSession, before disconnect ends the connection.
				abortConnect();
				session = null;
			}
			SiteSession.disconnect(c, false);
		}
		else
		{
			log.error("Cannot get current session in the disconnect.");
		}
	}

	/**
	* Starts a thread that connects to the site of the specified directory.
	*/
	public final void connect(RemoteEntry d, boolean goHome)
	{
		// An earlier connect attempt is aborted first, and the pane's directory is cleared until a
		// successful login sets it.
		this.abortConnect();

		if (this.pane != null)
		{
			this.pane.setCurrentDirectory(null);
		}

		ReconnectThread rct = new ReconnectThread(this, d, this.pane, goHome);
		rct.start();
		// Kept so abortConnect can reach the thread; the thread clears the field itself when it
		// ends.
		this.reconnectThread = rct;
	}

	/**
	* Aborts the running reconnect thread, if any.
	*/
	public final void abortConnect()
	{
		if (reconnectThread != null)
		{
			// abort only sets a flag and detaches the sink; the thread stops at its next check.
			reconnectThread.abort();
		}
	}

	/**
	* Rename a list of files from the source to target.
	* 
	* @param sources
	* @param targets
	*/
	public final void renameFiles(List sources, List targets)
	{
		runInBackground(new Runnable() {
			public final void run()
			{
				// An empty source list does nothing.
				if (sources.size() > 0)
				{
					RemoteEntry d =
						(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
					RemoteEntry src = (RemoteEntry) sources.get(0);
					ProgressDialog progress =
						new ProgressDialog(
							AppState.getInstance().mainFrame,
							StringUtil.tran("Move to"),
							StringUtil.tran("Move"));
					progress.configure(false, true);
					progress.setVisible(true);

					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
					// One session for the site of the first source serves every rename.
					SiteSession c = openSession(src, RemoteFileListModel.getPane(RemoteFileListModel.this));
					boolean ok = true;
					if (c == null)
					{
						String msg =
							"Failed to get a session connection to rename " + src.getName();
						AppState.getInstance().getErrorLog(null).error(msg);
						log.warn(msg);
						progress.dispose();
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
						return;
					}

					try
					{
						// Pairs sources and targets by index, bounded by the shorter list: 3
						// sources and 2 targets give 2 renames.
						for (int i = 0; i < sources.size() && i < targets.size(); i++)
						{
							RemoteEntry source = (RemoteEntry) sources.get(i);
							RemoteEntry target = (RemoteEntry) targets.get(i);

							// Remove the target parent from the FileCache.
							FileCache.getInstance().remove(target.getParent());

							progress.addFile(source);
							source.monitor = progress;
							source.session = c;

							QueueEntry parent = source.getParent();
							// The session is first moved to the source's parent. An entry without
							// a parent skips that step, a failed move only adds an error line, and
							// a failed rename ends the loop.
							if (parent == null || source.enterDirectory(parent.getPath()))
							{
								ok = source.rename(target);
								if (!ok)
								{
									break;
								}
							}
							else
							{
								progress.addMessage(
									StringUtil.tran("Error") + " " + source.getPath());
							}
						}
						// Reached only without a cancel; a CancelException cancels the dialog
						// instead.
						progress.dispose();
					}
					catch (CancelException ce)
					{
						AppState.getInstance().getErrorLog(null).error(ce.getMessage());
						progress.cancel();
					}
					finally
					{
						releaseSession();
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					}
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCurrentDirectory(d);
					RemoteFileListModel.getPane(RemoteFileListModel.this).updateButtons();
				}
			}
		});
	}

	/**
	 * Transfers a list of files.
	 * 
	 * @param task the transfer progress
	 * @param entries a list of files to transfer
	 * @param transferMode the transfer mode
	 * @param callback the transfer callback
	 */
	public final void transferFiles(
		TransferTask task,
		QueueEntry[] entries,
		TransferTarget transferMode,
		TransferCallback callback)
	{
		Thread t = new Thread() {
			public QueueEntry[] files = null;
			public TransferCallback transferCallback = null;
			public TransferTarget mode = null;
			public TransferTask progress = null;

			{
				this.files = entries;
				this.transferCallback = callback;
				this.mode = transferMode;
				this.progress = task;
			}

			public final void run()
			{
				RemoteEntry d =
					(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
				SiteSession c = null;

				try
				{
					// The session is opened for the first entry's site. An empty array throws
					// here, and the generic catch below logs it. A session held by another
					// command is left to it: nothing is transferred.
					c = openSession((RemoteEntry) files[0], RemoteFileListModel.getPane(RemoteFileListModel.this));
					if (c == null)
					{
						String msg = "Failed to get a session connection to transfer " + files[0].getName();
						AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(msg);
						log.warn(msg);
						return;
					}
					for (int i = 0; i < files.length; i++)
					{
						RemoteEntry source = (RemoteEntry) files[i];
						source.session = c;
						source.monitor = progress;
						// A directory that can be entered is listed, and each listed entry is
						// transferred with this session and progress; one that cannot be entered
						// is skipped without a message.
						if (source.isDirectory())
						{
							if (source.enterDirectory(source.getPath()))
							{
								// Transfer the content of the directory.
								QueueEntry[] kids = source.listFiles(true, true);
								// A failed listing is reported through the session's sink and the
								// loop goes on.
								if (kids == null)
								{
									if (c.messageSink != null)
									{
										c.messageSink.error(
											"Failed to retrieve the content of directory "
												+ source.getPath());
									}
								}
								else
								{
									for (int j = 0; j < kids.length; j++)
									{
										((RemoteEntry) kids[j]).session = c;
										kids[j].monitor = progress;
										transferEntry(kids[j], mode, transferCallback);
									}
								}
							}
						}
						else
						{
							transferEntry(source, mode, transferCallback);
						}
					}
				}
				catch (CancelException ce)
				{
					log.info(ce.getMessage());
					AppState.getInstance().getErrorLog(null).info(ce.getMessage());
				}
				catch (PatternSyntaxException pse)
				{
					log.warn(pse.getMessage());
					AppState.getInstance().getErrorLog(null).error(pse.getMessage());
				}
				catch (Exception exe)
				{
					log.info(exe.getMessage());
					AppState.getInstance().getErrorLog(null).info(exe.getMessage());
				}

				finally
				{
					// The lock is released and the progress finished on every path, including
					// cancel and errors; a lock this transfer did not get is not released.
					if (c != null)
					{
						releaseSession();
					}
					progress.finish();
				}

				// Runs after the finally block, on normal and caught exits alike, with the
				// directory read at the start.
				RemoteFileListModel.getPane(RemoteFileListModel.this).setCurrentDirectory(d);
			}
		};

		t.start();
	}

	/**
	 * Transfers one entry of transferFiles. A failure goes to the session's sink as an error, and
	 * the caller goes on with the next entry; a cancel ends the whole transfer.
	 */
	private static void transferEntry(QueueEntry entry, TransferTarget mode, TransferCallback callback)
		throws CancelException
	{
		try
		{
			entry.transfer(mode, 0, callback);
		}
		catch (IllegalStateException e)
		{
			log.warn(e.getMessage());
			// The caller set this entry's session to the transfer session, so the error reaches
			// that session's sink.
			SiteSession c = ((RemoteEntry) entry).session;
			if (c != null && c.messageSink != null)
			{
				c.messageSink.error(e.getMessage());
			}
		}
	}

	/**
	 * Applies the options chosen in a dialog to the selected files.
	 */
	public final void applyOptionsToSelection()
	{
		Runnable r = new Runnable() {
			public final void run()
			{
				int[] rows = RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getSelectedRows();
				RemoteEntry d =
					(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
				AccountSettings ad = null;
				// Needs a selection, a current directory and a site protocol of 6 or 7; anything
				// else does nothing.
				if (rows.length > 0
					&& d != null
					&& ((ad = d.getSite()).protocol == 6
						|| ad.protocol == 7))
				{
					LockOptionsDialog dialog = new LockOptionsDialog(AppState.getInstance().mainFrame, d);
					dialog.setVisible(true);
					// The session is locked only after the dialog was confirmed, so an open dialog
					// does not hold it.
					if (dialog.confirmed)
					{
						SiteSession c =
							openSession(d, RemoteFileListModel.getPane(RemoteFileListModel.this));
						if (c != null)
						{
							RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
								AppState.waitCursor);
							// Example: a timeout of 0 gives "-t120" and 300 gives "-t300"; the
							// scope is sent as "-s" followed by the dialog's value.
							String timeout = "-t" + (dialog.timeout > 0 ? dialog.timeout : 120);
							String lockScope = "-s" + dialog.lockScope;
							String lockOwner = dialog.lockOwner;
							// An empty or missing owner is passed as null instead of a bare "-o".
							if (lockOwner == null || lockOwner.equals(""))
							{
								lockOwner = null;
							}
							else
							{
								lockOwner = "-o" + lockOwner;
							}
							try
							{
								// Column 0 of each selected row holds the entry. A
								// SessionException or IOException ends the loop and skips the
								// remaining rows, and the finally block still releases the
								// session.
								for (int i = 0; i < rows.length; i++)
									{
									RemoteEntry source =
										(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getValueAt(
											rows[i],
											0);

									((LockingFileSystem) c.siteFileSystem).applyOptions(
										source.getPath(),
										timeout,
										lockScope,
										lockOwner);
								}
							}
							catch (SessionException ftpe)
							{
							}
							catch (IOException ioe)
							{
							}
							finally
							{
								releaseSession();
								RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
									AppState.defaultCursor);

							}
						}

					}
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Edit a text file on the remote server.
	 */
	public final void editSelectedFile()
	{
		Runnable r = new Runnable() {
			public final void run()
			{
				int[] rows = RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getSelectedRows();
				RemoteEntry d =
					(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
				AccountSettings ad = null;
				if (rows.length > 0
					&& d != null
					&& ((ad = d.getSite()).protocol == 6
						|| ad.protocol == 7))
				{
					SiteSession c =
						openSession(d, RemoteFileListModel.getPane(RemoteFileListModel.this));
					// A busy session ends the command without a message.
					if (c != null)
					{
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
							AppState.waitCursor);

						try
						{
							// Each selected entry is opened with its own editor; the first error
							// ends the loop.
							for (int i = 0; i < rows.length; i++)
								{
								RemoteEntry source =
									(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getValueAt(
										rows[i],
										0);

								((LockingFileSystem) c.siteFileSystem).edit(source.getPath(), source.editor);
							}
						}
						catch (SessionException ftpe)
						{
						}
						catch (IOException ioe)
						{
							// e.g. the editor cannot be started; the server's refusals are in the
							// log already (the file system reports them before it throws)
							AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(ioe.getMessage());
						}
						finally
						{
							releaseSession();
							RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
								AppState.defaultCursor);

						}
					}
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Runs the list command on the selected file.
	 */
	public final void showRawDirectoryContent()
	{
		Runnable r = new Runnable() {
			public final void run()
			{
				int  row = RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getSelectedRow();
				RemoteEntry source = null;
				AccountSettings ad = null;
				// Needs a selected row whose entry is present and whose site protocol is 6 or 7.
				if (row > 0 && (source =
						(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getValueAt(
							row,
							0)) != null
					&& ((ad = source.getSite()).protocol == 6
						|| ad.protocol == 7))
				{
					SiteSession c =
						openSession(source, RemoteFileListModel.getPane(RemoteFileListModel.this));
					if (c != null)
					{
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
							AppState.waitCursor);
						// Errors from the listing are caught and dropped; the session is still
						// released.
						try
						{
							((LockingFileSystem) c.siteFileSystem).list(
								 source.getPath());
						}
						catch (SessionException ftpe)
						{
						}
						catch (IOException ioe)
						{
						}
						finally
						{
							releaseSession();
							RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(
								AppState.defaultCursor);

						}
					}
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Deletes selected files.
	 * 
	 * @param inBackground
	 *            queue the deletions as transfer jobs instead of showing a progress dialog, if <code>inBackground</code> is true.
	 */
	public final void deleteFiles(final boolean inBackground)
	{
		Thread t = new Thread() {
			private boolean background = false;

			{
				this.background = inBackground;
			}

			public final void run()
			{
				int[] rows = RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getSelectedRows();
				// Nothing selected: returns before any dialog.
				if (rows.length == 0)
				{
					log.debug("No file was selected to delete.");
					return;
				}

				List files = new Vector(rows.length);
				for (int i = 0; i < rows.length; i++)
				{
					RemoteEntry file =
						(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.getModel().getValueAt(
							rows[i],
							0);
					// Rows without an entry are left out.
					if (file != null)
					{
						files.add(file);
					}
				}

				// Create a confirm message body based on selected file.
				String s = "";
				// Lists at most three names: five files give three names and a trailing "...".
				for (int i = 0; i < files.size() && i < 3; i++)
				{
					s += "\n   " + ((QueueEntry) files.get(i)).getName();
				}
				if (files.size() > 3)
				{
					s += "\n   ...";
				}

				String msg = null;
				// Every selected row was empty: nothing to confirm.
				if (files.size() == 0)
				{
					return;
				}
				else if (files.size() == 1)
				{
					msg =
						StringUtil.tran("Do you really want to PERMANENTLY delete")
							+ " "
							+ ((QueueEntry) files.get(0)).getName()
							+ "?";
				}
				else
				{
					msg =
						StringUtil.tran("Do you really want to PERMANENTLY delete")
							+ " "
							+ StringUtil.tran("these")
							+ " "
							+ files.size()
							+ " "
							+ StringUtil.tran("file(s)/folder(s)")
							+ "?"
							+ s;
				}
				msg += "\n" + StringUtil.tran("Deleted files CANNOT be recovered") + "!";

				// Confirm for the delete operation.
				int confirm =
					JOptionPane.showConfirmDialog(
						null,
						msg,
						StringUtil.tran("Confirm"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);

				ProgressDialog progress = null;

				if (confirm == JOptionPane.YES_OPTION)
				{
					// Queues one DELETE job per file on the transfer manager's queue and returns
					// without locking a session here.
					if (background)
					{
						List jobs = new Vector();
						for (int i = 0; i < files.size(); i++)
						{
							TransferJob job = new TransferJob();
							job.file = (QueueEntry) files.get(i);
							job.pane = RemoteFileListModel.getPane(RemoteFileListModel.this);
							job.mode = TransferJob.DELETE;
							jobs.add(job);
						}
						// Add the jobs to the transfer queue.
						TransferJob[] jobSet = new TransferJob[jobs.size()];
						jobs.toArray(jobSet);
						AppState.getInstance().transferManager.queue.addAll(jobSet);

					}
					else
					{
						progress =
							new ProgressDialog(
								AppState.getInstance().mainFrame,
								StringUtil.tran("Delete"),
								StringUtil.tran("Deleting"));
						progress.configure(false, true);
						progress.setVisible(true);

						RemoteEntry d =
							(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;

						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
						// One session for the first file's site is used for all files; if it is
						// busy, each file is marked as an error in the dialog.
						SiteSession c =
							openSession(
								(RemoteEntry) files.get(0),
								RemoteFileListModel.getPane(RemoteFileListModel.this));

						boolean ok = true;
						List failed = new Vector();

						try
						{
							for (int i = 0; i < files.size(); i++)
							{
								RemoteEntry next = (RemoteEntry) files.get(i);
								if (c == null)
								{
									progress.addFile(next);
									ok = false;
									progress.addMessage(
										StringUtil.tran("Error") + " " + next.getPath());
									continue;
								}
								progress.addFile(next);
								next.monitor = progress;
								next.session = c;
								QueueEntry parent = next.getParent();
								boolean deleted = false;
								// Tried from the file's parent directory first; every file that
								// could not be entered or deleted there goes to a second pass.
								if (parent == null || next.enterDirectory(parent.getPath()))
								{
									deleted = next.delete();
								}
								if (!deleted)
								{
									failed.add(next);
								}
							}
							RemoteEntry next = null;

							try
							{
								// Second pass: the session is moved to the resolved path of the
								// current directory and each remaining file is deleted through it.
								// The first exception ends the pass and marks failure.
								if (failed.size() > 0)
								{
									d.session = c;
									// Delete the remaining files through the session from the home directory.
									d.enterDirectory(d.resolvePath());

									for (int i = 0; i < failed.size(); i++)
									{
										next = (RemoteEntry) failed.get(i);
										c.deleteFile(next);
									}
								}
							}
							catch (SessionException ce)
							{
								ok = false;
							}
							catch (IOException ioe)
							{
								ok = false;
							}

							if (!ok)
							{
								// The error names the second-pass file being handled when that
								// pass stopped, and appears only when that pass ran.
								if (next != null
									&& AppState
										.getInstance()
										.getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this))
										!= null)
								{
									AppState.getInstance().getErrorLog(
										RemoteFileListModel.getPane(RemoteFileListModel.this)).error(
										"Failed to delete " + next.getName() + ".");
								}
							}
							else
							{
								// Disposed and nulled on success, so the cancel below applies only
								// after a failure or a cancel.
								progress.dispose();
								progress = null;
							}
						}
						catch (CancelException ce)
						{
							if (AppState
								.getInstance()
								.getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this))
								!= null)
							{
								AppState.getInstance().getErrorLog(
									RemoteFileListModel.getPane(RemoteFileListModel.this)).info(
									ce.getMessage());
							}
						}
						if (progress != null)
						{
							progress.cancel();
						}

						// A session held by another command is left to it.
						if (c != null)
						{
							RemoteFileListModel.this.releaseSession();
						}
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);

						// The directory's cache entry is dropped. If the pane moved elsewhere
						// meanwhile, it is sent back to that directory; otherwise the list is
						// reloaded.
						FileCache.getInstance().remove(d);
						if (!d.equals(RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir))
						{
							RemoteFileListModel.getPane(RemoteFileListModel.this).setCurrentDirectory(d);
						}
						else
						{
							RemoteFileListModel.this.refreshFiles(false);
						}
					}
				}
			}
		};

		t.start();
	}

	/**
	 * Changes the file/folder permissions
	 * 
	 * @param files to be changed
	 * @param recurse a flag indicates whether to apply recurse on the directories
	 */
	public final void changePermissions(final List files, final Permissions permissions, final boolean recurse)
	{

		runInBackground(new Runnable() {
			public final void run()
			{
				RemoteEntry d =
					(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
				ProgressDialog progress =
					new ProgressDialog(
						AppState.getInstance().mainFrame,
						"CHMOD",
						"CHMOD");
				progress.configure(false, true);
				progress.setVisible(true);

				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				// The list must not be empty: the first entry picks the site for the session.
				QueueEntry source = (QueueEntry) files.get(0);
				SiteSession c = openSession((RemoteEntry) source, RemoteFileListModel.getPane(RemoteFileListModel.this));
				if (c == null)
				{
					// A session held by another command is left to it.
					String msg = "Failed to get a session connection to CHMOD " + source.getName();
					AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(msg);
					log.warn(msg);
					progress.dispose();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}
				boolean ok = true;
				try
				{
					for (int i = 0; i < files.size(); i++)
						{
						source = (QueueEntry) files.get(i);
						progress.addFile(source);
						source.monitor = progress;
						((RemoteEntry) source).session = c;
						// A failure is logged and shown in a dialog, and the loop goes on with the
						// next entry; the progress dialog is cancelled at the end.
						if (!source.changePermissions(permissions, recurse))
						{
							if (AppState.getInstance().getErrorLog(
								RemoteFileListModel.getPane(RemoteFileListModel.this))
								!= null)
							{
								AppState.getInstance().getErrorLog(
									RemoteFileListModel.getPane(RemoteFileListModel.this)).error(
									"Failed to CHMOD " + source.getName() + ".");
							}
							JOptionPane.showMessageDialog(
								RemoteFileListModel.getPane(RemoteFileListModel.this),
								StringUtil.tran("Failed to CHMOD") + ": " + source.getName(),
								StringUtil.tran("Error"),
								JOptionPane.ERROR_MESSAGE);
							ok = false;
						}
					}

					if (ok)
					{
						progress.dispose();
					}
					else
					{
						progress.cancel();
					}
				}
				catch (CancelException ce)
				{
					if (AppState
						.getInstance()
						.getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this))
						!= null)
					{
						AppState.getInstance().getErrorLog(
							RemoteFileListModel.getPane(RemoteFileListModel.this)).info(
							"User Aborted");
					}
					progress.cancel();
				}
				finally
				{
					releaseSession();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
				}
				// Same reload as after a delete: back to the start directory if the pane moved,
				// otherwise a fresh load.
				FileCache.getInstance().remove(d);
				if (!d.equals(RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir))
				{
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCurrentDirectory(d);
				}
				else
				{
					RemoteFileListModel.this.refreshFiles(false);
				}
			}
		});
	}

	/**
	 * Same flow as changePermissions: one session for the first entry's site and updateMetadata
	 * per entry, with async and recurse passed through. Each failure gets a dialog, and the
	 * directory is reloaded at the end.
	 */
	public final void updateMetadata(
		final List files,
		final Map metadata,
		final MetadataOptions options,
		final boolean async,
		final boolean recurse)
	{
		runInBackground(new Runnable() {
			public final void run()
			{
				RemoteEntry d =
					(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir;
				ProgressDialog progress =
					new ProgressDialog(
						AppState.getInstance().mainFrame,
						"Update Metadata",
						"Update Metadata");
				progress.configure(false, true);
				progress.setVisible(true);

				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				QueueEntry source = (QueueEntry) files.get(0);
				SiteSession c = openSession((RemoteEntry) source, RemoteFileListModel.getPane(RemoteFileListModel.this));
				if (c == null)
				{
					// A session held by another command is left to it.
					String msg = "Failed to get a session connection to update the metadata of " + source.getName();
					AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(msg);
					log.warn(msg);
					progress.dispose();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}
				boolean ok = true;
				try
				{
					for (int i = 0; i < files.size(); i++)
					{
						source = (QueueEntry) files.get(i);
						progress.addFile(source);
						source.monitor = progress;
						((RemoteEntry) source).session = c;
						if (!((RemoteEntry) source).updateMetadata(
								metadata,
								options,
								async,
								recurse))
						{
							if (AppState.getInstance().getErrorLog(
								RemoteFileListModel.getPane(RemoteFileListModel.this))
								!= null)
							{
								AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(
									"Failed to update metadata: " + source.getName() + ".");
							}
							JOptionPane.showMessageDialog(
								RemoteFileListModel.getPane(RemoteFileListModel.this),
								StringUtil.tran("Failed to update metadata")
									+ ": "
									+ source.getName(),
								StringUtil.tran("Error"),
								JOptionPane.ERROR_MESSAGE);
							ok = false;
						}
					}

					if (ok)
					{
						progress.dispose();
					}
					else
					{
						progress.cancel();
					}
				}
				catch (CancelException ce)
				{
					if (AppState
						.getInstance()
						.getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this))
						!= null)
					{
						AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).info(
							"User Aborted");
					}
					progress.cancel();
				}
				finally
				{
					releaseSession();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
				}
				FileCache.getInstance().remove(d);
				if (!d.equals(RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir))
				{
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCurrentDirectory(d);
				}
				else
				{
					RemoteFileListModel.this.refreshFiles(false);
				}
			}
		});
	}

	public final void setBucketLogging(
		final String logBucket,
		final S3BucketLoggingStatus loggingStatus,
		final boolean updateTargetAcl)
	{
		runInBackground(new Runnable() {
			public final void run()
			{
				// No pane or no current directory: nothing to do.
				if (RemoteFileListModel.getPane(RemoteFileListModel.this) == null
					|| RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir == null)
				{
					return;
				}

				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				SiteSession c =
					openSession(
						(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir,
						RemoteFileListModel.getPane(RemoteFileListModel.this));

				if (c == null)
				{
					log.warn("Failed to get session in set bucket logging status");
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}

				try
				{
					// A SessionException or IOException is swallowed; the finally block still
					// releases the session and resets the cursor.
					c.setBucketLogging(logBucket, loggingStatus, updateTargetAcl);
				}
				catch (SessionException ftpe)
				{
				}
				catch (IOException ftpe)
				{
				}
				finally
				{
					releaseSession();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
				}
			}
		});
	}

	/**
	 * Shows the raw listing of the current directory in the message log.
	 */
	public final void showRawListing()
	{
		// The directory is read before the thread starts, so a later navigation does not change
		// which one is listed.
		final RemoteEntry d = (RemoteEntry) pane.currentDir;
		if (d == null)
		{
			return;
		}
		runInBackground(new Runnable() {
			public final void run()
			{
				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				SiteSession c = openSession(d, RemoteFileListModel.getPane(RemoteFileListModel.this));
				if (c == null)
				{
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}

				try
				{
					String listing;
					// The path is sent only when the session sits elsewhere; when it is already in
					// d, null is passed.
					if (!d.getPath().equals(c.currentPath))
					{
						listing = c.getRawListing(d.getPath());
					}
					else
					{
						listing = c.getRawListing(null);
					}
					if (c.messageSink != null)
					{
						String msg = "Raw Directory Content for \"" + d.toString() + "\""
							+ System.getProperty("line.separator") + listing;
						c.messageSink.info(msg);
					}
				}
				catch (Exception e)
				{
					if (c.messageSink != null)
					{
						c.messageSink.error(e.getMessage());
					}
				}
				finally
				{
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					releaseSession();
				}
			}
		});
	}

	public final void performFileAction(final QueueEntry entry, final FileAction action)
	{
		final RemoteEntry file = (RemoteEntry) entry;
		final Runnable r = new Runnable() {
			public final void run()
			{
				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				boolean changed = false;
				// The session is locked for the site of the file's parent directory.
				SiteSession c = openSession((RemoteEntry) file.getParent(), RemoteFileListModel.getPane(RemoteFileListModel.this));
				if (c == null)
				{
					// A session held by another command is left to it.
					String msg = "Failed to get a session connection to perform the action on " + file.getName();
					AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this)).error(msg);
					log.warn(msg);
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}

				try
				{
					// Switch the session to the current directory of the pane first.
					if (RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir != null
						&& !RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir.getPath().equals(
							c.currentPath))
					{
						c.setDirectory(RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir.getPath());
						c.refresh();
					}

					// On success the selection is cleared, the file is remembered as the pane's
					// selected file, and the directory is reloaded with a forced refresh.
					if (c.performFileAction(file, action))
					{
						RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.clearSelection();
						RemoteFileListModel.getPane(RemoteFileListModel.this).selectedFile = file;
						changed = true;
					}
					if (changed)
					{
						RemoteFileListModel.this.refreshFiles(true);
					}

				}
				catch (Exception ce)
				{
					if (c.messageSink != null)
					{
						c.messageSink.error(ce.getMessage());
					}
				}
				finally
				{
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					releaseSession();
					// Focus returns to the table after every outcome.
					RemoteFileListModel.getPane(RemoteFileListModel.this).fileTable.requestFocus();
				}
			}
		};

		runInBackground(r);
	}

	/**
	 * Changes the remote directory in a separate thread. If the change fails,
	 * the pane goes back to its current directory or is cleared.
	 * 
	 * @param d the directory to change to
	 */
	public final void changeDirectory(RemoteEntry d)
	{
		final Runnable r = new Runnable() {
			public final void run()
			{
				RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
				SiteSession c =
					openSession(d, RemoteFileListModel.getPane(RemoteFileListModel.this));

				String path;

				if (c == null)
				{
					log.warn("Failed to get session in chdir");
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					return;
				}
				d.session = c;
				RemoteEntry parent = (RemoteEntry) d.getParent();
				boolean ok = false;

				// Entering a child of the current directory: the name is enough
				if (parent != null
					&& parent.equals(RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir)
					&& parent.getPath().equals(c.currentPath))
				{
					path = d.getName();
				}
				else
				{
					try
					{
						path = d.resolvePath();
					}
					catch (IOException ioe)
					{
						log.error(ioe.getMessage());
						path = d.getName();
					}
				}

				ok = d.enterDirectory(path);
				if (ok)
				{
					// Pick up real name/case of new directory
					String newPath = c.currentPath;
					releaseSession();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					if (newPath != null)
					{
						// The pane navigates to an entry built from the path the session reports
						// after entering.
						RemoteEntry nd = RemoteEntry.getChild(d, newPath);
						nd.setType((short) 2);
						RemoteFileListModel.getPane(RemoteFileListModel.this).navigateTo(nd, true);
					}
				}
				else
				{
					// change failed
					releaseSession();
					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					// On a failure within the same site, the pane is sent back to its current
					// directory. For another site the list is cleared and a directory change from
					// the current directory to d is passed to the pane's propertyChanged.
					if (RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir != null
						&& RemoteFileListModel
							.getPane(RemoteFileListModel.this)
							.currentDir
							.getSite()
							.getName()
							.equals(
							d.getSite().getName()))
					{
						RemoteFileListModel.getPane(RemoteFileListModel.this).navigateTo(
							(RemoteEntry) RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir,
							false);
					}
					else
					{
						RemoteFileListModel.this.clearContents();
						//reset actual directory
						RemoteFileListModel.getPane(RemoteFileListModel.this).propertyChanged(
							new PropertyChangeEvent(
								RemoteFileListModel.getPane(RemoteFileListModel.this),
								JFileChooser.DIRECTORY_CHANGED_PROPERTY,
								RemoteFileListModel.getPane(RemoteFileListModel.this).currentDir,
								d));
					}
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Updates the files using the supplied array and sort (optionally).
	 * 
	 * @param contents
	 * @param directory
	 * @param copyContents whether to copy the supplied array
	 * @param sort
	 */
	public final void setContents(
		QueueEntry[] contents,
		RemoteEntry directory,
		boolean copyContents,
		boolean sort)
	{
		// The pane moves to the directory first. Raising the generation then voids updates that
		// loaders still in flight would queue, and cancelPendingUpdates voids the queued ones.
		this.pane.navigateTo(directory, false);

		refreshGeneration++;
		cancelPendingUpdates(pendingRunnables);
		// Copying keeps the caller's array apart from the one the updater installs and may sort in
		// place.
		if (copyContents)
		{

			QueueEntry nextFiles[] = new QueueEntry[contents.length];
			System.arraycopy(contents, 0, nextFiles, 0, contents.length);
			runOnEventThread(
				new FileListUpdater(
					this,
					nextFiles,
					0,
					files,
					0,
					refreshGeneration,
					sort));
		}
		else
		{
			runOnEventThread(
				new FileListUpdater(this, contents, 0, files, 0, refreshGeneration, sort));
		}
	}

	/**
	 * Removes all files from the list model.
	 *
	 */
	public final void clearContents()
	{
		// Raising the generation makes updates queued earlier drop themselves; an empty, unsorted
		// array is then queued.
		refreshGeneration++;
		runOnEventThread(
			new FileListUpdater(
				this,
				new QueueEntry[0],
				0,
				files,
				0,
				refreshGeneration,
				false));
	}

	/**
	 * Sends a raw command to the current site.
	 * 
	 * @param command the text to send
	 */
	public final void sendRawCommand(final String command, final boolean refresh)
	{
		QueueEntry d = null;
		// Needs a current directory and a connected pane.
		if ((d = pane.currentDir) == null
			|| pane.isConnected() == false)
		{
			return;
		}

		AccountSettings site = d.getSite();

		// The first space-separated word is the command and the rest, trimmed, its parameters: "cd
		// /pub" gives "cd" and "/pub".
		StringTokenizer st = new StringTokenizer(command, " ");
		final QueueEntry dir = d;

		String commandName = null;
		if (st.hasMoreTokens())
		{
			commandName = st.nextToken();
			String params = command.substring(commandName.length()).trim();

			// cd and CWD, in any case, only move the pane to the child entry for the parameters;
			// nothing is sent.
			if (commandName.equalsIgnoreCase("cd") || commandName.equalsIgnoreCase("CWD"))
			{
				RemoteEntry nd = RemoteEntry.getChild((RemoteEntry) d, params);
				if (nd != null)
				{
					pane.setCurrentDirectory(nd);
				}
				return;
			}
			else if (site.protocol != 5 && (commandName.equals("ls") || commandName.equalsIgnoreCase("list")))
			{
				refreshFiles(true);
				return;
			}

			// Any other command is sent through the locked session, followed by a forced reload
			// when refresh is set; a blank command does nothing.
			Runnable r = new Runnable() {
				public final void run()
				{
					ErrorLog errorLog = null;

					RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.waitCursor);
					SiteSession c = openSession((RemoteEntry) dir, RemoteFileListModel.getPane(RemoteFileListModel.this));

					if (c == null)
					{
						RemoteFileListModel.log.warn("Failed to get session in sending raw command");
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
						return;
					}

					try
					{
						c.sendRaw(command);
						if (refresh)
						{
							refreshFiles(true);
						}
					}
					catch (SessionException ftpe)
					{
						errorLog = AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this));
						if (errorLog != null)
						{
							errorLog.error(ftpe.getMessage());
						}
					}
					catch (IOException ftpe)
					{
						errorLog = AppState.getInstance().getErrorLog(RemoteFileListModel.getPane(RemoteFileListModel.this));
						if (errorLog != null)
						{
							errorLog.error(ftpe.getMessage());
						}
					}
					finally
					{
						releaseSession();
						RemoteFileListModel.getPane(RemoteFileListModel.this).setCursor(AppState.defaultCursor);
					}
				}
			};

			runInBackground(r);
		}
	}

	public static void runInBackground(Runnable r)
	{
		// A new thread per call; nothing limits how many run at once.
		new Thread(r).start();
	}

	public final void runOnEventThread(Runnable r)
	{
		// Recorded before it is posted, so a cancel issued in between still reaches it.
		pendingRunnables.addElement(r);
		SwingUtilities.invokeLater(r);
	}

	public static void cancelPendingUpdates(Vector pendingRunnables)
	{
		// Cancels and removes from the front until empty; every queued runnable must be a
		// FileListUpdater for the cast to hold.
		while (0 < pendingRunnables.size())
		{
			((FileListUpdater) pendingRunnables.elementAt(0)).cancel();
			pendingRunnables.remove(0);
		}
	}

	/**
	 * Static accessors through which the worker and updater classes reach the model's private
	 * state; the setters return the value they assign.
	 */
	public static RemotePane getPane(RemoteFileListModel remoteFileListModel)
	{
		return remoteFileListModel.pane;
	}

	public static QueueEntry[] getFileArray(RemoteFileListModel remoteFileListModel)
	{
		return remoteFileListModel.files;
	}

	public static Vector setNonDirFiles(RemoteFileListModel remoteFileListModel, Vector v)
	{
		return remoteFileListModel.nonDirFiles = v;
	}

	public static Vector setDirectories(RemoteFileListModel remoteFileListModel, Vector v)
	{
		return remoteFileListModel.directories = v;
	}

	public static Vector getDirectories(RemoteFileListModel remoteFileListModel)
	{
		return remoteFileListModel.directories;
	}

	public static Vector getNonDirFiles(RemoteFileListModel remoteFileListModel)
	{
		return remoteFileListModel.nonDirFiles;
	}

	public static int getRefreshGeneration(RemoteFileListModel remoteFileListModel)
	{
		return remoteFileListModel.refreshGeneration;
	}

	public static QueueEntry[] setFileArray(
		RemoteFileListModel remoteFileListModel,
		QueueEntry[] fileArray)
	{
		return remoteFileListModel.files = fileArray;
	}

	public static long setTotalSize(RemoteFileListModel remoteFileListModel, long size)
	{
		return remoteFileListModel.totalSize = size;
	}
}
