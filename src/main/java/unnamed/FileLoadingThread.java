/*
 * Lists one remote directory on a background thread and hands the result to the model. run locks
 * the model's shared session through openSession, lists the directory, releases the session and
 * queues a FileListUpdater stamped with its generation. refreshFiles interrupts the previous
 * loader; an interrupt stops this one before queueing, or cancels what is pending once it has
 * queued. An empty top-level listing of an S3 site also shows a hint dialog.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
* This thread loads files
*/
public final class FileLoadingThread extends Thread
{
	/**
	 * The directory to be listed.
	 */
	public RemoteEntry directory = null;

	/**
	 * The control token of the thread.
	 */
	public int generation;

	/**
	 * Whether a refresh of the listing is forced.
	 */
	public boolean refresh = false;

	public final RemoteFileListModel model;

	public FileLoadingThread(
		RemoteFileListModel model,
		RemoteEntry directory,
		int generation,
		boolean refresh)
	{
		super("Basic L&F File Loading Thread");

		this.model = model;
		this.directory = directory;
		this.generation = generation;
		this.refresh = refresh;
		// One step below the creating thread's priority, never under MIN_PRIORITY: 5 becomes 4, 1
		// stays 1.
		setPriority(getPriority() - 1 >= Thread.MIN_PRIORITY ? getPriority() - 1 : Thread.MIN_PRIORITY);
	}

	public final void run()
	{
		RemoteFileListModel.getPane(model).setCursor(AppState.waitCursor);
		SiteSession session = model.openSession(directory, RemoteFileListModel.getPane(model));
		QueueEntry[] children = null;

		// A null session means another command holds the lock; this load is dropped, not retried.
		if (session == null)
		{
			RemoteFileListModel.log.warn(
				"Cannot get session instance, probably other ftp commands is underway.");
			RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
			return;
		}
		else
		{
			directory.session = session;

			children = directory.listFiles(refresh, false);
			if (children == null)
			{
				// A failed listing counts as empty, so the updater and the bucket check below see
				// an array.
				children = new QueueEntry[0];
			}
			model.releaseSession();
		}
		if (isInterrupted())
		{
			return;
		}

		RemoteFileListModel.log.debug("File list time: " + Stopwatch.elapsed());
		// Arrays compare by identity here, so the update is skipped only when the listing is the
		// very array the model holds.
		if (children != null && !RemoteFileListModel.getFileArray(model).equals(children))
		{
			model.runOnEventThread(
				new FileListUpdater(
					model,
					children,
					0,
					RemoteFileListModel.getFileArray(model),
					0,
					generation,
					true));
		}
		else
		{
			RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
		}

		if (isInterrupted())
		{
			RemoteFileListModel.cancelPendingUpdates(model.pendingRunnables);
		}

		AccountSettings site = directory.getSite();
		if (site != null
			&& site.isS3()
			&& directory.getParent() == null
			&& children.length == 0)
		{
			String msg = "" + StringUtil.tran("No bucket is found in your account. This can be cause by one of the following:")
				+ "\n  "
				+ StringUtil.tran("1. You have not created any buckets before. Press New Folder to create the bucket.")
				+ "\n  "
				+ StringUtil.tran("2. Username or password is not correct.");
			
			// a dialog is a Swing component: it is shown from the event thread
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
					AppState.getInstance().mainFrame,
					msg,
					StringUtil.tran("Info"),
					JOptionPane.INFORMATION_MESSAGE));
		}
	}
}
