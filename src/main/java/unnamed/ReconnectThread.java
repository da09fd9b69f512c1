/*
 * Connects to the site of a directory, retrying failed logins. run counts attempts up to the
 * site's retry count, and each attempt locks the model's session, logs in and releases the lock.
 * It then marks the pane connected, or stops on a CancelException or IllegalArgumentException, or,
 * when still not connected, waits the retry delay in one-second steps. abort, reached through the
 * model's abortConnect, sets the flag checked between these steps and detaches the session's
 * message sink. On exit the model's reconnectThread is cleared if it still refers to this thread.
 */
package unnamed;

/**
 * This thread performs a login
 */
public final class ReconnectThread extends Thread
{
	/**
	 * Working directory.
	 */
	public RemoteEntry directory = null;

	public SiteSession session = null;

	public MessageSink owner = null;
	public boolean aborted = false;
	public boolean changeToHome = false;

	public final RemoteFileListModel model;

	public ReconnectThread(RemoteFileListModel model, RemoteEntry directory, MessageSink owner, boolean home)
	{
		super();
		this.model = model;

		this.owner = owner;
		this.directory = directory;
		this.changeToHome = home;
	}

	/**
	 * Aborts the reconnect mechanism.
	 */
	public final boolean abort()
	{
		// A second call returns false and logs nothing.
		if (aborted)
		{
			return false;
		}
		aborted = true;

		if (session != null)
		{
			StatusListener listener = AppState.getInstance().getErrorLog(owner);
			if (session.connecting)
			{
				listener.info("Connect aborted");
			}
			else
			{
				listener.info("Reconnect aborted");
			}
			session.setMessageSink(null);
		}

		return true;
	}

	// Waits one second between the retry checks
	private synchronized void sleepBeforeRetry() throws InterruptedException
	{
		// Waits up to one second on this object's monitor; an interrupt ends it with
		// InterruptedException, which run treats as the end of the reconnect.
		wait(1000L);
	}

	public final void run()
	{
		int attempt = 0;
		AccountSettings site = directory.getSite();
		boolean more = true;

		for (; AppState.getInstance().running && !aborted && more; )
		{
			attempt++;
			// Example: with a retry count of 3, attempts 1 to 3 log in and the fourth pass leaves
			// the loop.
			if (attempt <= site.getRetryCount())
			{
				// Get a connection session
				session = model.openSession(directory, owner);
				// The session is held by another command: no retry.
				if (session == null)
				{
					break;
				}
				boolean stop = false;
				try
				{
					session.login();
					if (changeToHome && session.connected)
					{
						// Use the home directory reported by the server
						if (site.rootPath.trim().equals("") && directory.getPath().equals(directory.getHome()))
						{
							directory = RemoteEntry.getChild(directory, session.currentPath);
						}
					}
				}
				catch (CancelException ce)
				{
					// A cancel or an invalid argument ends the retries. A SessionException lets
					// the next attempt run.
					more = false;
					if (session.messageSink != null)
					{
						session.messageSink.error(ce.getMessage());
					}
					RemoteFileListModel.log.info(ce.getMessage());
					stop = true;
				}
				catch (SessionException ftpe)
				{
					if (session.messageSink != null)
					{
						session.messageSink.error(ftpe.getMessage());
					}
					RemoteFileListModel.log.error(ftpe);
				}
				catch (IllegalArgumentException e)
				{
					more = false;
					if (session.messageSink != null)
					{
						session.messageSink.error(e.getMessage());
					}
					RemoteFileListModel.log.error(e);
					stop = true;
				}
				finally
				{
					// Announced only when this attempt failed and another one will follow.
					if (!aborted && !session.connected && more)
					{
						if (session.messageSink != null)
						{
							session
								.messageSink
								.info(
									"Reconnect #"
										+ attempt
										+ " to "
										+ site.getHost()
										+ " in "
										+ site.getRetryDelay()
										+ " seconds.");
						}
					}
					model.releaseSession();
					if (aborted)
					{
						// An abort that arrived during login drops the new connection.
						SiteSession.disconnect(session, false);
						break;
					}
				}

				if (stop)
				{
					break;
				}

				if (session.connected)
				{
					if (!aborted)
					{
						// Set the current directory as the most recent successful
						// connect target
						((RemotePane) owner).setCurrentDirectory(directory);
						((RemotePane) owner).setConnected(true);
					}
					break;
				}

				try
				{
					if (!aborted && more)
					{
						// Example: a delay of 5 means up to five one-second waits, with the abort
						// flag checked before each.
						for (int j = 0; j < site.getRetryDelay(); j++)
						{
							if (aborted)
							{
								break;
							}
							else if (!more)
							{
								break;
							}
							sleepBeforeRetry();
						}
					}
					else
					{
						break;
					}
				}
				catch (InterruptedException ie)
				{
					// An abort may have cancelled thread
					RemoteFileListModel.log.info("Reconnect interrupted");
					break;
				}
			}
			else
			{
				break;
			}
		}

		if (model.reconnectThread == this)
		{
			model.reconnectThread = null;
		}

	}

}
