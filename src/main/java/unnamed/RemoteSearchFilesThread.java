/*
 * Re-filters the cached array into the model's directory and file vectors on its own thread,
 * started by startSearch, and then fires a change event. It holds the array's monitor during the
 * pass, like the sort thread and FileListUpdater. Unlike rebuildFileLists, it does not recompute
 * totalSize.
 */
package unnamed;

import java.util.Vector;

/**
* Invokes a single search pass response to a filter change
*/
public final class RemoteSearchFilesThread extends Thread
{
	public final RemoteFileListModel model;

	public RemoteSearchFilesThread(RemoteFileListModel m, int generation)
	{
		super("GetSearchFilesThread");

		this.model = m;

	}

	public final void run()
	{
		synchronized (RemoteFileListModel.getFileArray(model))
		{
			RemoteFileListModel.getPane(model).setCursor(AppState.waitCursor);
			// The new vectors are installed empty and filled in place.
			RemoteFileListModel.setNonDirFiles(model, new Vector());
			RemoteFileListModel.setDirectories(model, new Vector());

			for (int i = 0; i < RemoteFileListModel.getFileArray(model).length; i++)
			{
				if (RemoteFileListModel.getPane(model).matchesFilter(
					RemoteFileListModel.getFileArray(model)[i].getName()))
				{
					if (RemoteFileListModel.getFileArray(model)[i].isDirectory())
					{
						RemoteFileListModel.getDirectories(model).add(
							RemoteFileListModel.getFileArray(model)[i]);
					}
					else
					{
						RemoteFileListModel.getNonDirFiles(model).add(
							RemoteFileListModel.getFileArray(model)[i]);
					}
				}
			}

			RemoteFileListModel.getPane(model).setCursor(AppState.defaultCursor);
		}
		model.notifyContentsChanged();
	}
}
