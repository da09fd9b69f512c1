/*
 * Sorts the model's cached array in place with the given comparator on a lower-priority thread
 * started by startSortThread. It then rebuilds the row lists under the array's monitor and fires a
 * change event.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
* Invokes a single sort pass response to a column click
*/
public final class RemoteSortFilesThread extends Thread
{
	public Comparator comparator = null;
	public final RemoteFileListModel model;

	public RemoteSortFilesThread(RemoteFileListModel m, Comparator c, int generation)
	{
		super("SortFilesThread");

		this.model = m;

		this.comparator = c;
		setPriority(getPriority() - 1 >= Thread.MIN_PRIORITY ? getPriority() - 1 : Thread.MIN_PRIORITY);
	}

	public final void run()
	{
		synchronized (RemoteFileListModel.getFileArray(model))
		{
			RemoteFileListModel.getPane(model).setCursor(AppState.waitCursor);
			if (RemoteFileListModel.getFileArray(model) != null && comparator != null)
			{
				Arrays.sort(RemoteFileListModel.getFileArray(model), comparator);
			}
			// Interrupted during the sort: the array stays sorted, but the rows are not rebuilt
			// and no event is fired.
			if (isInterrupted())
			{
				RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
				return;
			}
			model.rebuildFileLists();
			RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
		}
		model.notifyContentsChanged();
	}
}
