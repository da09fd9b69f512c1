/*
 * Applies a newly loaded file array to the model on the Swing event thread. FileLoadingThread,
 * setContents and clearContents build it and queue it through runOnEventThread. run drops the
 * update when it was cancelled or when the model's refresh generation has moved past the captured
 * one. Otherwise it installs the array, sorts it when asked, rebuilds the row lists and notifies
 * listeners.
 */
package unnamed;

import java.util.Arrays;

public final class FileListUpdater implements Runnable
{
	private QueueEntry[] files;
	private boolean active;
	private boolean sortResults;
	private int generation;

	public final RemoteFileListModel model;

	public FileListUpdater(
		RemoteFileListModel m,
		QueueEntry[] files,
		int i,
		QueueEntry[] oldFiles,
		int oldTimestamp,
		int generation,
		boolean sortFiles)
	{
		this.model = m;
		active = true;
		this.files = files;
		this.generation = generation;
		this.sortResults = sortFiles;

	}

	public final synchronized void cancel()
	{
		active = false;
	}

	/**
	 * Updates the listener contents
	 */
	public final synchronized void run()
	{
		// Example: created with generation 3, but a later refreshFiles raised the model to 4, so
		// this stale update returns without touching the model.
		if (RemoteFileListModel.getRefreshGeneration(model) != generation || !active)
		{
			return;
		}

		synchronized (RemoteFileListModel.getFileArray(model))
		{
			RemoteFileListModel.setFileArray(model, files);
			if (sortResults)
			{
				RemoteFileListModel.getPane(model).setCursor(AppState.waitCursor);

				RemoteFileListModel.setTotalSize(model, 0L);
				if (RemoteFileListModel.getFileArray(model) != null && model.comparator != null)
				{
					synchronized (RemoteFileListModel.getFileArray(model))
					{
						// Sorted in place, so the array handed to the constructor is reordered
						// too.
						Arrays.sort(RemoteFileListModel.getFileArray(model), model.comparator);
					}
				}
				RemoteFileListModel.log.debug(
					"Sort time in do change contents thread: " + Stopwatch.elapsed());
			}
			model.rebuildFileLists();
			RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
			RemoteFileListModel.log.debug(
				"Fire contents changed in the Remote directory model's run");
			model.notifyContentsChanged();
		}

	}
}
